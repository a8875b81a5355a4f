/*
 * Turns filesystem checks into status results: createDirectory returns 0 when the directory
 * already exists or is made, and -55 when creation fails or throws; fileExists reports false on
 * any exception.
 */
package app.device;

import java.io.File;

class FileUtils {
    public static long createDirectory(String path) {
        long status = (path.length() == 0) ? -18L : 0L;

        try {

            File f = new File(path);

            if (!f.exists()) {
                Diagnostics.log(1,"Directory " + path + " doesn't exist so we create it here");
                Diagnostics.log(1,"Directory " + f.getName());
                Diagnostics.log(1,"Directory " + f.getPath());

                // mkdirs also creates missing parent directories, and a false result returns -55
                // at once.
                if (!f.mkdirs()) {
                    status=-55;
                    Diagnostics.log(4,"unable to create " + path);

                    return status;
                }
            }

        } catch (Exception e) {
            Diagnostics.log(4,"Exception " + e.getMessage());
            Diagnostics.log(4,"unable to create " + path);

            status =-55;
        }

        return status;
    }

    public static boolean fileExists(String path){
        boolean fileExists = false;
        try {
            File f = new File(path);
            fileExists = f.exists();
        }catch (Exception e){
            // Any exception during the check, such as a failed permission check, counts as the
            // file being absent.
            fileExists = false;
        }
        return fileExists;
    }
}
