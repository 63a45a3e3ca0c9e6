# Receiver stand-in for the tests: a pseudo-terminal whose slave is linked at argv[1]. Bytes on
# stdin go to the port, bytes written to the port come out on stdout, the port's speed is printed
# on stderr at start and on each change. Ends, removing the link, when stdin closes.
import os, pty, select, sys, termios, tty
master, slave = pty.openpty()
tty.setraw(slave)
os.symlink(os.ttyname(slave), sys.argv[1])
speeds = {getattr(termios, 'B%d' % b): b for b in (4800, 9600, 19200, 38400, 57600, 115200, 230400)}
last = None
try:
    while True:
        speed = speeds.get(termios.tcgetattr(slave)[4])
        if speed != last:
            last = speed
            sys.stderr.write('%s\n' % speed)
            sys.stderr.flush()
        ready = select.select([0, master], [], [], 0.02)[0]
        if 0 in ready:
            data = os.read(0, 4096)
            if not data:
                break
            os.write(master, data)
        if master in ready:
            os.write(1, os.read(master, 4096))
finally:
    os.remove(sys.argv[1])
