/*
 * Drives MessageUtil the way a servlet would. A sender builds a business document with DataToXml,
 * wraps it in a SOAP envelope, encrypts it with the kmCert.der certificate, signs the envelope
 * together with the payload cid, and posts both to a local HTTP peer. A second MessageUtil then
 * splits the captured body into MIME parts, checks the Basic credentials, verifies the signature
 * and decrypts the payload. setUp must run first, because it writes the certificates, password and
 * security config under messaging-test that every call uses. Other tests cover a wrong user, a
 * stripped signature, altered cipher text, and the response and acknowledgement documents.
 */
package zenvetia.sgic.xmlmanager.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import exms.upload.JUploadDocInfo;
import zenvetia.sgic.xml.util.TestCerts;

/** 서블릿이 부르듯이 MessageUtil 로 ebXML 메시지를 보내고 받는다 */
public class MessageUtilTest {

	/**
	 * The trailing slash is needed because callers append mapping file names directly.
	 */
	static String conf = new File(System.getProperty("basedir", ".."), "xmlmapping").getAbsolutePath() + "/";
	static File work = new File("messaging-test").getAbsoluteFile();
	static String res;
	static TestCerts certs;
	static String cfg;
	/**
	 * The user matches the send value in businessXml, so checkAuth accepts it. The tests build the
	 * OTHER header separately to get a refusal.
	 */
	static String auth = "Basic " + java.util.Base64.getEncoder().encodeToString("SENDER01:pw".getBytes());

	@BeforeClass
	public static void setUp() throws Exception {
		res = new File(MessageUtilTest.class.getResource("/messaging/set_G2BDOC.txt").toURI()).getParent() + "/";
		certs = new TestCerts(new File(work, "cert"), "test1234");
		certs.writePasswd(0);
		// cfg is the config path passed to getXmlEncryption, getXmlSignature and checkSignDec.
		cfg = TestCerts.writeCfg(new File(work, "secu.cfg"), 0, certs.dir, certs.dir).getPath();
	}

	/** DataToXml 로 만든 업무 문서 (머리부는 cc: 공통 요소) */
	static String businessXml(String amount) throws Exception {
		DataToXml d = new DataToXml(res + "set_G2BDOC.txt", res + "temp_G2BDOC.xml");
		String[][] v = { { "send", "SENDER01" }, { "recv", "RECEIVER01" }, { "mang", "DOC2026121200001" }, { "func", "09" },
				{ "type", "ORD" }, { "name", "Purchase order" }, { "amount", amount } };
		for (int i = 0; i < v.length; i++)
			assertTrue(d.getErrMessage(), d.setData(v[i][0], v[i][1]));
		return d.getxmlData();
	}

	/** 요청 본문을 받아 두고 응답을 주는 127.0.0.1 의 HTTP 서버 */
	static class Peer implements HttpHandler {
		HttpServer server;
		String body, soapAction, answer;

		Peer(String answer) throws Exception {
			this.answer = answer;
			// Port 0 lets the system choose a free port, and connect reads the chosen port back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", this);
			server.start();
		}

		public void handle(HttpExchange ex) {
			try {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int c; (c = in.read()) != -1;)
					b.write(c);
				// ISO-8859-1 maps each byte to one char, so the MIME body passed to checkMime
				// keeps its bytes exactly.
				body = new String(b.toByteArray(), "8859_1");
				soapAction = ex.getRequestHeaders().getFirst("SOAPACTION");
				byte[] out = answer.getBytes("UTF-8");
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// The server stops after its first exchange whether or not the reply succeeded, so
				// each Peer serves exactly one request.
				server.stop(0);
			}
		}

		HttpURLConnection connect() throws Exception {
			return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
		}
	}

	/** 보내는 쪽: 봉투, 암호화, cid 서명, 전송 */
	static Peer send(MessageUtil mu, String xml) throws Exception {
		String soap = mu.SOAPProc(new Date(), "test", conf, xml, "ORD");
		// SOAPProc takes the receiver and the action from the document: func "09" followed by type
		// "ORD" gives the action 09ORD.
		assertTrue(soap.indexOf("<eb:PartyId>RECEIVER01</eb:PartyId>") > 0 && soap.indexOf("<eb:Action>09ORD</eb:Action>") > 0);
		String enc = mu.getXmlEncryption(cfg, new File(certs.dir, "kmCert.der").getPath(), "test", xml);
		// The encrypted result must not contain the receiver id in plain text.
		assertTrue(enc.indexOf("EncryptedData") > 0 && enc.indexOf("RECEIVER01") < 0);
		String signed = mu.getXmlSignature(cfg, "test", soap, enc, "cid:ebxmlpayload00@payload.example");
		assertTrue(signed.indexOf("ds:Signature") > 0);
		Peer peer = new Peer("<ok/>");
		// httpSend returns the reply with a newline appended, so "<ok/>" comes back as "<ok/>\n".
		assertEquals("<ok/>\n", mu.httpSend("test", new LogUtil(new File(work, "send.log").getPath()), peer.connect(),
				new SimpleDateFormat("HH:mm:ss"), auth, signed, enc));
		assertEquals("\"ebXML\"", peer.soapAction);
		return peer;
	}

	/** 받는 쪽: MIME 나누기, SOAP 읽기 */
	static JUploadDocInfo receive(MessageUtil mu, String body, String key) throws Exception {
		JUploadDocInfo doc = new JUploadDocInfo();
		mu.checkMime(body, doc, new Date(), key, new File(work, "box").getPath() + "/");
		// Two MIME parts are expected, the envelope and the payload, saved under box with the
		// given key.
		assertEquals(2, mu.getMimes().size());
		return doc;
	}

	@Test
	public void sendsAndReceivesASignedEncryptedDocument() throws Exception {
		MessageUtil sender = new MessageUtil();
		String xml = businessXml("15000");
		Peer peer = send(sender, xml);
		// The message id comes from the mang value set in businessXml.
		assertEquals("DOC2026121200001", sender.getMessageId());

		MessageUtil receiver = new MessageUtil();
		JUploadDocInfo doc = receive(receiver, peer.body, "REV1");
		receiver.checkAuth(conf, auth, doc);
		assertEquals("DOC2026121200001", doc.MessageId);
		assertEquals("DOC2026121200001", doc.ConversationId);
		receiver.checkSignDec(cfg, doc);
		String payload = ((exms.mime.DAttachInfo) doc.mimes.get(1)).SavedPath;
		// checkSignDec leaves the decrypted payload next to the saved one, with _dec.xml in place
		// of .xml.
		String dec = new String(Files.readAllBytes(new File(payload.replaceAll("\\.xml$", "_dec.xml")).toPath()), "UTF-8");
		assertEquals(new XmlToData(res + "get_G2BDOC.txt", dec)
				.getData("amount"), "15000");
	}

	@Test
	public void refusesAnotherUserAnUnsignedMessageAndAChangedPayload() throws Exception {
		Peer peer = send(new MessageUtil(), businessXml("300"));
		MessageUtil receiver = new MessageUtil();
		JUploadDocInfo doc = receive(receiver, peer.body, "REV2");
		try {
			receiver.checkAuth(conf, "Basic " + java.util.Base64.getEncoder().encodeToString("OTHER:pw".getBytes()), doc);
			fail();
		} catch (Exception e) {
			assertEquals("Authorization과 송신자 아이디가 다릅니다", e.getMessage());
		}
		// soapparsing fills doc.Soap, which the next step changes.
		receiver.soapparsing(conf, doc);
		String soap = doc.Soap;
		// (?s) lets . match across lines, and the greedy match removes the whole Signature block.
		doc.Soap = soap.replaceAll("(?s)<ds:Signature.*</ds:Signature>", "");
		try {
			receiver.checkSignDec(cfg, doc);
			fail();
		} catch (Exception e) {
			assertEquals("보안 처리 오류가 발행하였습니다.", e.getMessage());
		}
		// Putting the signed envelope back means the next failure can only come from the changed
		// cipher value.
		doc.Soap = soap;
		File payload = new File(((exms.mime.DAttachInfo) doc.mimes.get(1)).SavedPath);
		String changed = new String(Files.readAllBytes(payload.toPath()), "UTF-8").replaceFirst("<xenc:CipherValue>.", "<xenc:CipherValue>A");
		Files.write(payload.toPath(), changed.getBytes("UTF-8"));
		try {
			receiver.checkSignDec(cfg, doc);
			fail();
		} catch (Exception e) {
			assertEquals("보안 처리 오류가 발행하였습니다.", e.getMessage());
		}
		// Neither failed check may leave a decrypted file behind.
		assertFalse(new File(payload.getPath().replaceAll("\\.xml$", "_dec.xml")).exists());
	}

	@Test
	public void answersWithAResponseDocument() throws Exception {
		MessageUtil mu = new MessageUtil();
		String accepted = mu.revReturn(conf, "DOC1", "SA", "ok");
		XmlToData read = new XmlToData(conf + "get_Response.txt", accepted);
		assertEquals("시스템수용", read.getData("res_info_typename"));
		// revReturn with SA and sendAckReturn with RJ give different result type names.
		assertEquals("시스템거부", new XmlToData(conf + "get_Response.txt", mu.sendAckReturn(conf, "DOC1", "RJ", "bad"))
				.getData("res_info_typename"));
		// With code "00" and empty text, sendReturn keeps the result "ok" from the given response.
		// With RJ and "bad" it replaces both the code and the result.
		String copied = mu.sendReturn("test", conf, "DOC1", "00", "", accepted);
		assertEquals("ok", new XmlToData(conf + "get_Response.txt", copied).getData("res_info_result"));
		read = new XmlToData(conf + "get_Response.txt", mu.sendReturn("test", conf, "DOC1", "RJ", "bad", accepted));
		assertEquals("RJ", read.getData("res_info_code"));
		assertEquals("bad", read.getData("res_info_result"));
		Peer peer = new Peer("");
		// httpAckSend posts the response document with the SOAP action "ackXML" instead of
		// "ebXML".
		mu.httpAckSend("test", new LogUtil(new File(work, "ack.log").getPath()), peer.connect(), auth, accepted);
		assertEquals("\"ackXML\"", peer.soapAction);
		assertTrue(peer.body.indexOf("<res_info_code>SA</res_info_code>") > 0);
	}
}
