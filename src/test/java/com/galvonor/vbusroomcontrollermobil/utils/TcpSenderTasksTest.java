/*
 * Checks the two TCP sender tasks over a connected pair of local sockets: TcpSenderTask writes its
 * data and returns the socket it was given, then TcpReceiveFileSenderTask appends its request on
 * the same socket. Each task is awaited before the next one starts, so the controller side reads
 * both writes in order.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.galvonor.vbusroomcontrollermobil.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpSenderTasksTest {

    @Test
    public void bothSendersWriteToTheConnectedSocketAndLeaveItOpen() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick a free port, which the client socket then reads back from
        // server.getLocalPort().
        try (ServerSocket server = new ServerSocket(0, 0, local);
             Socket app = new Socket(local, server.getLocalPort());
             Socket controller = server.accept()) {
            assertSame(app, new TcpSenderTask(app, "fe0e").execute().get(5, TimeUnit.SECONDS));
            new TcpReceiveFileSenderTask(RuntimeEnvironment.getApplication(), app).execute().get(5, TimeUnit.SECONDS);
            // The 25 characters are the 4 characters of "fe0e" followed by the 21 characters of
            // "?request_receive_knx&".
            assertEquals("fe0e?request_receive_knx&", Phone.read(controller, 25));
            // Neither task closes the socket it was handed.
            assertFalse(app.isClosed());
        }
    }
}
