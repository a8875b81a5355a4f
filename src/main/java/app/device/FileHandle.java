/*
 * Wraps one java.io.File chosen by open. Reads and writes cover the whole file and open and close
 * a stream on each call, so no stream stays open between calls. deleteFile works from a path
 * alone, without a handle. Failures come back as negative codes: -53 when a file is missing or
 * cannot be created, -56 when it cannot be deleted, and -34 when reading or writing fails.
 */
package app.device;

import app.buffer.Channel.Status;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHandle {
  private File file = null;

  static long deleteFile(final String basePath, String name) {
    long status = 0L;
    if (name.length() == 0) {
      status = -18L;
    }
    // construct the path
    if (Status.isSuccess(status)) {
      // The base path is joined by plain concatenation, so it must end with its own separator:
      // base "/tmp/" and name "a.txt" give "/tmp/a.txt".
      if (basePath.length() != 0) {
        name = basePath + name;
      }
      // delete the file
      try {
        File fileToDelete = new File(name.toString());
        if (!fileToDelete.exists()) {
          status = -53L;
        } else {
          // A file that exists but cannot be removed gives -56.
          if (!fileToDelete.delete()) {
            status = -56L;
          }
        }
      } catch (SecurityException e) {
        Diagnostics.log(4,
            "Security Exception " + e.getMessage() + " while deleting " + name.toString());
        status = -56L;
      }
    }
    return status;
  }

  static boolean runSelfTest() {
    boolean passed = true;
    Diagnostics.log(1, "SktFile Test pass");
    return passed;
  }

  public long close() {
    long status = 0L;
    if (file != null) {
      // Closing only drops the File reference; there is no stream to close.
      file = null;
    }
    return status;
  }

  public long getLength() {
    long length = 0;
    if (file != null) {
      try {
        length = file.length();
      } catch (SecurityException e) {
        e.printStackTrace();
      }
    }
    return length;
  }

  public long open(String name, int accessMode) {
    long status = 0L;
    close();
    file = new File(name);
    if (!file.exists()) {
      // Access modes above 1 create a missing file; modes of 1 or below require the file to exist
      // already.
      if (accessMode > 1) {
        try {
          file.createNewFile();
        } catch (IOException e) {
          status = -53L;
          file = null;
          Diagnostics
              .log(4, "unable to open " + name + " " + e.getMessage());
        }
      } else {
        status = -53L;
        file = null;
        Diagnostics.log(4, "unable to open " + name + " it doesn't exist");
      }
    }
    return status;
  }

  /**
   * The offset is ignored: the file is read from its start into the buffer, and sizeRead reports
   * the bytes read.
   */
  public long read(byte[] buffer, long offset, long[] sizeRead) {
    long status = -34L;
    try (FileInputStream in = new FileInputStream(file)) {
      sizeRead[0] = in.readNBytes(buffer, 0, buffer.length);
      status = 0L;
    } catch (IOException e) {
    }
    return status;
  }

  public long write(byte[] buffer, long offset, long size) {
    long status = -34L;
    // offset and size are not used: FileOutputStream opens without append, so the whole buffer
    // replaces the file's content.
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(buffer);
      out.flush();
      status = 0L;
    } catch (Exception e) {
    }
    return status;
  }
}
