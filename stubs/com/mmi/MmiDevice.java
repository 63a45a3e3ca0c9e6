// Stand-in for the handheld's "mmi_device" power service (not on this machine). It keeps what is
// written to the sysfs nodes and answers each read (irq_state: is the receiver module mounted)
// with the next value queued in irqStates, waiting until there is one. Registered by the tests
// and the start with Robolectric's service manager.
package com.mmi;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class MmiDevice extends IMmiDevice.Stub {
    public final Map<String, String> nodes = new ConcurrentHashMap<>();
    public final BlockingQueue<String> irqStates = new LinkedBlockingQueue<>();

    @Override
    public void writeForBackNode(String path, String value) {
        nodes.put(path, value);
    }

    @Override
    public String readBackNode(String path) {
        try {
            return irqStates.take();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
