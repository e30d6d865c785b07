// Stand-in for the ftp4j library (it.sauronsoftware.ftp4j), which no registry here serves: the FTP
// client calls Utils.UploadFile makes, handed on to Apache commons-net in passive mode. Each failed
// step (refused connection, rejected login, missing directory, failed store) throws an IOException
// carrying the server's reply.
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {
    public static final int TYPE_BINARY = FTP.BINARY_FILE_TYPE;
    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private int type = FTP.ASCII_FILE_TYPE;

    /** The transfer type for later uploads; may be set before connecting. */
    public void setType(int type) { this.type = type; }

    public void connect(String host, int port) throws IOException {
        ftp.connect(host, port);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            String reply = ftp.getReplyString();
            ftp.disconnect();
            throw new IOException("FTP server refused connection: " + reply.trim());
        }
        ftp.enterLocalPassiveMode();
    }

    public void login(String username, String password) throws IOException {
        check(ftp.login(username, password));
    }

    public void changeDirectory(String path) throws IOException {
        check(ftp.changeWorkingDirectory(path));
    }

    /** Stores the file under its own name in the current directory. */
    public void upload(File file) throws IOException {
        check(ftp.setFileType(type));
        InputStream in = new FileInputStream(file);
        try {
            check(ftp.storeFile(file.getName(), in));
        } finally {
            in.close();
        }
    }

    /** Ends the session and closes the connection. */
    public void logout() throws IOException {
        try {
            ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }

    /** Closes the connection, after a QUIT when asked; a closed one stays closed. */
    public void disconnect(boolean sendQuitCommand) throws IOException {
        try {
            if (sendQuitCommand) ftp.quit();
        } finally {
            ftp.disconnect();
        }
    }

    private void check(boolean ok) throws IOException {
        if (!ok) throw new IOException("FTP error: " + ftp.getReplyString().trim());
    }
}
