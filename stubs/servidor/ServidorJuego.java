// Stand-in for the game server (juego2.php, juego4.php), which is not rebuilt here: answers every
// https post with 200 and keeps the form fields it received. stubs/hosts points its name at 127.0.0.1;
// its certificate is the one the build makes in target/servidor.p12, which the tests' JVM trusts.
package servidor;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorJuego {
	//cada envio: "ruta" y los campos del formulario
	public final List<Map<String,String>> recibidos=new CopyOnWriteArrayList<>();
	private final HttpsServer servidor;

	public ServidorJuego() throws Exception {
		char[] clave=System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore almacen=KeyStore.getInstance("PKCS12");
		try(FileInputStream archivo=new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))){
			almacen.load(archivo, clave);
		}
		KeyManagerFactory llaves=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		llaves.init(almacen, clave);
		SSLContext tls=SSLContext.getInstance("TLS");
		tls.init(llaves.getKeyManagers(), null, null);
		servidor=HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(tls));
		servidor.createContext("/", intercambio -> {
			Map<String,String> campos=new LinkedHashMap<>();
			campos.put("ruta", intercambio.getRequestURI().getPath());
			String cuerpo=new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for(String par:cuerpo.split("&")){
				String[] partes=par.split("=", 2);
				if(partes.length==2){
					campos.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8), URLDecoder.decode(partes[1], StandardCharsets.UTF_8));
				}
			}
			recibidos.add(campos);
			intercambio.sendResponseHeaders(200, 2);
			intercambio.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			intercambio.close();
		});
		servidor.start();
	}

	public void detener(){
		servidor.stop(0);
	}
}
