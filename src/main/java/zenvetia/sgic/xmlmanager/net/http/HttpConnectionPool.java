package zenvetia.sgic.xmlmanager.net.http;

// HTTP 연결을 위한 풀링..
// 우선은 다루지 않는다.
public class HttpConnectionPool {

}
