/*
 * Starts one shell process, writes the commands to its standard input and blocks until it exits.
 */
package com.zalmelin.app.utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ShellUtils {

    /**
     * Runs the commands one after another in a shell (su when isRoot) and returns the shell's exit
     * code, -1 when it could not run.
     */
    public static int execCommand(List<String> commands, boolean isRoot) {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped. Each other command gets a newline so the shell runs it
                // as a separate line.
                if (command == null) {
                    continue;
                }
                // getBytes uses the platform default charset, so any non-ASCII text is sent in
                // that encoding.
                os.write(command.getBytes());
                os.writeBytes("\n");
            }
            // Without the final exit the shell would keep waiting for input and waitFor would
            // never return.
            os.writeBytes("exit\n");
            os.flush();
            // The shell's exit status is that of the last command it ran.
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
            if (process != null) {
                // destroy ends the shell if it is still running, as after a failed write.
                process.destroy();
            }
        }
    }
}
