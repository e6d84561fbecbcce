/*
 * Stand-in for ezwUIuti.dll, the native utility library of the main window, which cannot be had
 * here. Built as a Linux shared object under the same name and loaded with System.load.
 *  - initInstanceSemaphore / closeInstanceSemaphore: one running instance per system directory,
 *    held as a lock on <system dir>buildwp.lock; -1 while another process holds it.
 *  - getInstalledSCRVersion: the reader counts as installed when hlcb.jar is in the system
 *    directory; it fills SCRVersion and SCRService with the reader stand-in's level and SCRPath
 *    with the directory it is installed in, and returns 0, or -1 when no reader is found.
 *  - longToShortPath: Linux has no short names, so the path comes back unchanged.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <sys/file.h>
#include <unistd.h>

#define READER_VERSION "2.4"
#define READER_SERVICE "0"

static int lockFile = -1;

/* copies the static String ezwUIMainWindow.buildSystemDirectory into buffer */
static void systemDirectory(JNIEnv *env, jclass cls, char *buffer, size_t size)
{
  jfieldID field = (*env)->GetStaticFieldID(env, cls, "buildSystemDirectory", "Ljava/lang/String;");
  jstring value = (jstring)(*env)->GetStaticObjectField(env, cls, field);
  buffer[0] = 0;
  if (value != NULL) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
  }
}

static void setStatic(JNIEnv *env, jclass cls, const char *name, const char *value)
{
  jfieldID field = (*env)->GetStaticFieldID(env, cls, name, "Ljava/lang/String;");
  (*env)->SetStaticObjectField(env, cls, field, (*env)->NewStringUTF(env, value));
}

JNIEXPORT jint JNICALL Java_ezwUIMainWindow_initInstanceSemaphore(JNIEnv *env, jclass cls)
{
  char path[4096];
  if (lockFile != -1)
    return 0;
  systemDirectory(env, cls, path, sizeof(path) - 16);
  strcat(path, "buildwp.lock");
  lockFile = open(path, O_RDWR | O_CREAT, 0644);
  if (lockFile == -1)
    return -1;
  if (flock(lockFile, LOCK_EX | LOCK_NB) != 0) {
    close(lockFile);
    lockFile = -1;
    return -1;
  }
  return 0;
}

JNIEXPORT jint JNICALL Java_ezwUIMainWindow_closeInstanceSemaphore(JNIEnv *env, jclass cls)
{
  if (lockFile != -1) {
    flock(lockFile, LOCK_UN);
    close(lockFile);
    lockFile = -1;
  }
  return 0;
}

JNIEXPORT jint JNICALL Java_ezwUIMainWindow_getInstalledSCRVersion(JNIEnv *env, jclass cls)
{
  char directory[4096], reader[4200];
  systemDirectory(env, cls, directory, sizeof(directory));
  snprintf(reader, sizeof(reader), "%shlcb.jar", directory);
  if (access(reader, R_OK) != 0)
    return -1;
  setStatic(env, cls, "SCRVersion", READER_VERSION);
  setStatic(env, cls, "SCRService", READER_SERVICE);
  setStatic(env, cls, "SCRPath", directory);
  return 0;
}

JNIEXPORT jstring JNICALL Java_ezwUIMainWindow_longToShortPath(JNIEnv *env, jclass cls, jstring path)
{
  return path;
}
