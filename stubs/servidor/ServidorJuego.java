// Stand-in for the game server (juego2.php, juego4.php), which is not rebuilt here: answers every
// post with 200 and keeps the form fields it received. stubs/hosts points its name at 127.0.0.1.
package servidor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServidorJuego {
	//cada envio: "ruta" y los campos del formulario
	public final List<Map<String,String>> recibidos=new CopyOnWriteArrayList<>();
	private final HttpServer servidor;

	public ServidorJuego() throws IOException {
		servidor=HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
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
