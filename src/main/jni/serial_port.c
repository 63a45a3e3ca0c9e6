/*
 * JNI library "serial_port" for com.dortarix.serialport.SerialPort: opens a tty raw at a baud
 * rate and parity and hands its descriptor to Java; closes it again.
 *
 * setPower and setControl are device stand-ins: the handheld's power driver (its ioctls) is not
 * on this machine, so they only log the request to stderr.
 */
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

static speed_t to_speed(jint baudrate)
{
    switch (baudrate) {
    case 0: return B0;
    case 50: return B50;
    case 75: return B75;
    case 110: return B110;
    case 134: return B134;
    case 150: return B150;
    case 200: return B200;
    case 300: return B300;
    case 600: return B600;
    case 1200: return B1200;
    case 1800: return B1800;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    case 460800: return B460800;
    case 500000: return B500000;
    case 576000: return B576000;
    case 921600: return B921600;
    case 1000000: return B1000000;
    case 1152000: return B1152000;
    case 1500000: return B1500000;
    case 2000000: return B2000000;
    case 2500000: return B2500000;
    case 3000000: return B3000000;
    case 3500000: return B3500000;
    case 4000000: return B4000000;
    default: return (speed_t) -1;
    }
}

/*
 * parity: 0 none, 1 odd, 2 even. Returns null when the baud rate or parity is unknown or the
 * tty cannot be opened or set up; SerialPort turns null into an IOException.
 */
JNIEXPORT jobject JNICALL
Java_com_dortarix_serialport_SerialPort_open(JNIEnv *env, jclass clazz, jstring path,
                                             jint baudrate, jint parity)
{
    speed_t speed = to_speed(baudrate);
    if (speed == (speed_t) -1) {
        fprintf(stderr, "serial_port: invalid baud rate %d\n", baudrate);
        return NULL;
    }
    if (parity < 0 || parity > 2) {
        fprintf(stderr, "serial_port: invalid parity %d\n", parity);
        return NULL;
    }

    const char *path_utf = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(path_utf, O_RDWR | O_NOCTTY);
    if (fd < 0) {
        fprintf(stderr, "serial_port: cannot open %s: %s\n", path_utf, strerror(errno));
        (*env)->ReleaseStringUTFChars(env, path, path_utf);
        return NULL;
    }

    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        fprintf(stderr, "serial_port: tcgetattr %s: %s\n", path_utf, strerror(errno));
        (*env)->ReleaseStringUTFChars(env, path, path_utf);
        close(fd);
        return NULL;
    }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    cfg.c_cflag |= CLOCAL | CREAD;
    if (parity == 1) {
        cfg.c_cflag |= PARENB | PARODD;
    } else if (parity == 2) {
        cfg.c_cflag |= PARENB;
        cfg.c_cflag &= ~PARODD;
    }
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        fprintf(stderr, "serial_port: tcsetattr %s: %s\n", path_utf, strerror(errno));
        (*env)->ReleaseStringUTFChars(env, path, path_utf);
        close(fd);
        return NULL;
    }
    (*env)->ReleaseStringUTFChars(env, path, path_utf);

    /* java.io.FileDescriptor keeps the descriptor in its private int field "fd". */
    jclass fd_class = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID fd_init = (*env)->GetMethodID(env, fd_class, "<init>", "()V");
    jfieldID fd_field = (*env)->GetFieldID(env, fd_class, "fd", "I");
    jobject file_descriptor = (*env)->NewObject(env, fd_class, fd_init);
    (*env)->SetIntField(env, file_descriptor, fd_field, (jint) fd);
    return file_descriptor;
}

/*
 * Closes the descriptor held in mFd. After one of SerialPort's streams has closed it, the field
 * holds -1 and nothing is left to close.
 */
JNIEXPORT void JNICALL
Java_com_dortarix_serialport_SerialPort_close(JNIEnv *env, jobject thiz)
{
    jclass port_class = (*env)->GetObjectClass(env, thiz);
    jfieldID mfd_field = (*env)->GetFieldID(env, port_class, "mFd", "Ljava/io/FileDescriptor;");
    jobject file_descriptor = (*env)->GetObjectField(env, thiz, mfd_field);

    jclass fd_class = (*env)->FindClass(env, "java/io/FileDescriptor");
    jfieldID fd_field = (*env)->GetFieldID(env, fd_class, "fd", "I");
    jint fd = (*env)->GetIntField(env, file_descriptor, fd_field);
    if (fd >= 0) {
        close(fd);
        (*env)->SetIntField(env, file_descriptor, fd_field, -1);
    }
}

/* Device stand-in: the handheld's power ioctl is not on this machine. */
JNIEXPORT void JNICALL
Java_com_dortarix_serialport_SerialPort_setPower(JNIEnv *env, jclass clazz, jint state)
{
    fprintf(stderr, "serial_port: power state %d (device stand-in, no power driver here)\n", state);
}

/* Device stand-in: the handheld's port control ioctls are not on this machine. */
JNIEXPORT void JNICALL
Java_com_dortarix_serialport_SerialPort_setControl(JNIEnv *env, jclass clazz, jint control,
                                                   jint state)
{
    fprintf(stderr, "serial_port: control 0x%x state %d (device stand-in, no power driver here)\n",
            control, state);
}
