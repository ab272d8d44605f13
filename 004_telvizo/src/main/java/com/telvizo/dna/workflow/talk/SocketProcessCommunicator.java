package com.telvizo.dna.workflow.talk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * This class represents a socket listener at the workflow side, which listens
 * when a connection is socket request is recived it accepts the request and
 * and wait till the communication is closed
 */

public class SocketProcessCommunicator extends AbstractProcessCommunicator {
	/**
	 * socket is reference to Socket class
	 */
	public Socket socket;
	/**
	 * server is reference of ServerSocket class
	 */
	public ServerSocket server;
	/**
	 * a boolean flag which indicates weather the current process is server or
	 * client
	 */
	private boolean isServer = true;

	/**
	 * objLogger to dump logs to disk
	 */
	private static Logger objLogger = Logger
			.getLogger(SocketProcessCommunicator.class.getName());

	/**
	 * The default is a client, which connects at construction time.
	 */
	public SocketProcessCommunicator() {
		this(false);
	}

	/**
	 * SocketProcessCommunicator constructor to tell communicator weather its
	 * server or client
	 * 
	 * @param _isServer
	 */
	public SocketProcessCommunicator(boolean _isServer) {
		objLogger.debug(" constructor of SocketProcessCommunicator started");
		isServer = _isServer;
		objLogger.debug(" before creating Socket");
		if (!isServer) {
			// The result is discarded; this only parses the configured workflow address and throws
			// if it is null or has fewer than four dotted parts.
			stringToByteArray(getWorkflowIPAddress());
			try {
				// The client always connects to the loopback address, InetAddress.getByName(null),
				// on the configured workflow port, whatever host is configured.
				socket = new Socket(InetAddress.getByName(null),
						getWorkflowPort());
				objLogger.debug(" after creating Socket");
			} catch (UnknownHostException e) {
				objLogger.error(e);
			} catch (IOException e) {
				objLogger.error(e);
			}
		} else {
			try {
				// The server binds to loopback with a backlog of 50. On failure server stays null
				// and the error is only logged.
				server = new ServerSocket(getWorkflowPort(), 50, InetAddress
						.getByName(null));
				objLogger.debug(" after creating Socket");
			} catch (IOException e) {
				objLogger.error(e);
			}
		}
		objLogger.debug(" constructor of SocketProcessCommunicator end");
	}

	/**
	 * This function takes any string with IP address format String IPAddress ->
	 * byte[] address
	 * @param IPhostname is the ip address
	 * @return the bytearray
	 */
	public byte[] stringToByteArray(String IPhostname) {
		String str = IPhostname;
		// Each dotted component is cast to byte, so 200 is stored as -56.
		byte[] addr = new byte[4]; // An IP address is 4 bytes.
		int idx = 0; // Points at successive IP dot-address components.

		while (str.length() > 0) {
			if (idx == 3) {
				addr[idx] = (byte) Integer.parseInt(str);
				break;
			} else {
				addr[idx] = (byte) Integer.parseInt(str.substring(0, str
						.indexOf('.')));
				str = str.substring(str.indexOf('.') + 1);
			}
			idx++;
		}
		return addr;
	}

	/**
	 * not implemented, always returns null
	 */
	@Override
	public String getNextFreeJVM() {
		return null;
	}

	/**
	 * receive Message
	 * 
	 * @param strHost
	 *            is server IP address
	 * @param port
	 *            is port of the server
	 */
	@Override
	public String receiveMessage(String strHost, int port) {
		try {
			// The buffer is sized from the bytes available at this moment; if empty it is sized
			// again after a one second wait, and null is returned if it is still empty.
			byte[] abData = new byte[socket.getInputStream().available()];

			// A single read may return fewer bytes than the buffer holds, and the count is not
			// checked.
			socket.getInputStream().read(abData);
			if (abData.length == 0) {
				Thread.sleep(1000);
				abData = new byte[socket.getInputStream().available()];
				socket.getInputStream().read(abData);
			}
			if (abData.length <= 0)
				return null;
			// Decodes with the platform default charset, matching getBytes in sendMessage.
			String strMessage = new String(abData);
			objLogger.info("Received: " + strMessage);
			return strMessage;

		} catch (Exception e) {
			objLogger.error(e);
		}
		return null;
	}

	public void sendMessage(String strHost, int port, String strMessage) {
		try {
			// An empty message is ignored. A null message throws inside the try and is only
			// logged.
			if (strMessage.length() != 0) {
				byte abData[] = strMessage.getBytes();
				// A missing or closed socket is reopened to loopback on the workflow port before
				// writing, so the host and port arguments are unused.
				if (socket == null || socket.isClosed())
					socket = new Socket(InetAddress.getByName(null),
							getWorkflowPort());
				socket.getOutputStream().write(abData);
			}
		} catch (Exception e) {
			objLogger.error(e);
		}

	}

	/**
	 * @param strHost is string of host IP address
	 * @param iPort is the port number
	 * @param strDetails send the process start details
	 */
	@Override
	public boolean startProcess(String strHost, int iPort, String strDetails) {
		return false;
	}

	/**
	 * @param strHost
	 * @param iPort
	 * @param strMessage
	 *            to stop the process
	 * @return always false
	 */
	@Override
	public boolean stopProcess(String strHost, int iPort, String strMessage) {
		return false;
	}

	/**
	 * @param strTarget is identifier string which tell about where to send the message
	 * @param sMessage is the message to be send
	 */
	public void sendMessage(String strTarget, String sMessage) {
		// Unknown targets pass null and -1, which sendMessage ignores.
		sendMessage(getHostName(strTarget), getPort(strTarget), sMessage);
	}

	/**
	 * receive message from socket which has IP address and port tuple
	 * @param strTarget sstring which used to map to IP and port tupple
	 * @return the string received
	 */
	public String receiveMessage(String strTarget) {
		return receiveMessage(getHostName(strTarget), getPort(strTarget));
	}

	/**
	 * get socket input stream
	 * @return input stream
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException {
		// Throws NullPointerException if no socket was connected or accepted.
		return socket.getInputStream();
	}

	/**
	 * get socket output stream
	 * @return output stream
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}
}
