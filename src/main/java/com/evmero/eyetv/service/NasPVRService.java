/*
 * Runs a small HTTP/1.1 file server inside the app process: onCreate binds the server socket and
 * starts an accept thread, each accepted connection gets its own thread running serve, and
 * onDestroy closes the socket, which ends the accept loop. serve reads one request, answers 404,
 * 416, 200 or 206 and then closes the connection, so every request needs a fresh connection.
 */
package com.evmero.eyetv.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.evmero.eyetv.utils.FileUtil;
import com.evmero.eyetv.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

/**
 * Local HTTP proxy for the recordings on the box's NAS share, so that the player can open them as
 * http URLs. It listens on FileUtil.ip and a free port, which it puts in FileUtil.port, and
 * answers "GET /smb=<rest>" with the content of the SMB file "smb://<rest>" (rest being
 * [domain;]user:password@host/path, %-escaped), a "Range: bytes=from-[to]" header giving part of
 * it. One thread per connection.
 */
public class NasPVRService extends Service {
    public static final String TAG = "NasPVRService";
    private static final String SMB_PREFIX = "/smb=";

    private ServerSocket mServerSocket = null;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Port 0 lets the system pick a free port, backlog 8 caps pending connections, and
            // binding to FileUtil.ip accepts connections only on that address.
            mServerSocket = new ServerSocket(0, 8, InetAddress.getByName(FileUtil.ip));
            // Set after binding, since only then is the chosen port known.
            FileUtil.port = mServerSocket.getLocalPort();
            LogUtils.d(TAG, "NasPVRService--onCreate: listening on " + FileUtil.ip + ":" + FileUtil.port);
            // accept blocks, so the loop runs off the main thread that calls onCreate.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptConnections(mServerSocket);
                }
            }, TAG).start();
        } catch (IOException e) {
            LogUtils.LogExec(TAG, "NasPVRService--onCreate: cannot listen", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process, the service is not recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null when binding failed in onCreate, leaving nothing to close.
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptConnections(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                // A thread per connection lets a long stream run while other requests are served.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, TAG + "-client").start();
            } catch (IOException e) {
                // accept fails once onDestroy has closed the socket, which ends the loop
            }
        }
    }

    private void serve(Socket socket) {
        SmbRandomAccessFile smbFile = null;
        try {
            // ISO-8859-1 maps each byte to one char, so header bytes are read as sent.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            OutputStream out = socket.getOutputStream();
            String requestLine = reader.readLine();
            String range = null;
            String line;
            // Headers are read up to the blank line; only Range is kept, its name matched
            // case-insensitively.
            while ((line = reader.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            LogUtils.d(TAG, "NasPVRService--serve: " + requestLine + ", range = " + range);

            // E.g. "GET /smb=host/share/a.ts HTTP/1.1" splits into the method, the path and the
            // protocol.
            String[] request = requestLine != null ? requestLine.split(" ") : new String[0];
            if (request.length < 2 || !request[1].startsWith(SMB_PREFIX)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
                return;
            }
            // HEAD gets the headers without a body; any other method is served as GET.
            boolean headOnly = request[0].equals("HEAD");
            SmbFile file = new SmbFile("smb://" + Uri.decode(request[1].substring(SMB_PREFIX.length())));
            long length = file.length();
            long from = 0;
            long to = length - 1;
            if (range != null && range.startsWith("bytes=")) {
                // The -1 limit keeps a trailing empty part, so "100-" gives ["100", ""].
                String[] bounds = range.substring(6).split("-", -1);
                if (bounds[0].length() > 0) {
                    // With a 1000-byte file: "bytes=100-" serves 100..999, "bytes=100-199" serves
                    // 100..199, "bytes=-300" serves the last 300 bytes, 700..999.
                    from = Long.parseLong(bounds[0].trim());
                } else if (bounds.length > 1 && bounds[1].trim().length() > 0) {
                    from = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                }
                if (bounds[0].length() > 0 && bounds.length > 1 && bounds[1].trim().length() > 0) {
                    // An end past the file is cut to the last byte, so "bytes=0-5000" on 1000
                    // bytes serves 0..999.
                    to = Math.min(Long.parseLong(bounds[1].trim()), length - 1);
                }
            }
            // A start at or past the end, e.g. "bytes=1000-" on 1000 bytes, gets 416 with the full
            // length in Content-Range.
            if (range != null && from >= length) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.flush();
                return;
            }
            StringBuilder header = new StringBuilder();
            // Any Range header, even one not in bytes= form, gives 206; in that case from and to
            // still cover the whole file.
            header.append(range != null ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                    .append("Content-Type: video/mp2t\r\n")
                    .append("Accept-Ranges: bytes\r\n")
                    .append("Content-Length: ").append(to - from + 1).append("\r\n");
            if (range != null) {
                header.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(length).append("\r\n");
            }
            // One request per connection; the finally block closes the socket after the body.
            header.append("Connection: close\r\n\r\n");
            out.write(header.toString().getBytes("ISO-8859-1"));
            if (!headOnly) {
                // The SMB file is opened only when a body is sent.
                smbFile = new SmbRandomAccessFile(file, "r");
                smbFile.seek(from);
                byte[] buffer = new byte[64 * 1024];
                long left = to - from + 1;
                while (left > 0) {
                    // The chunk is at most 64 KiB, so the int cast keeps the value; left stops the
                    // copy exactly at to.
                    int read = smbFile.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        // A file shorter than its reported length ends the copy early, so the body
                        // comes out shorter than Content-Length.
                        break;
                    }
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
            out.flush();
        } catch (IOException e) {
            // the player closed the connection, or the SMB file could not be read
            LogUtils.d(TAG, "NasPVRService--serve: " + e.getMessage());
        } finally {
            // Closed here so the SMB handle is released on errors and early returns alike.
            if (smbFile != null) {
                try {
                    smbFile.close();
                } catch (IOException ignored) {
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
