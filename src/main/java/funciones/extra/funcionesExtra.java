package funciones.extra;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class funcionesExtra {
	//los puntos que terminan un partido
	private static int limitePuntos=25;

	//el partido termina cuando uno de los dos llego al limite de puntos
	public static boolean partidoCulminado(String puntoslocal, String puntosvisitante, String segundos, int rondaSuperada){
		return Integer.parseInt("0"+puntoslocal)>=limitePuntos||Integer.parseInt("0"+puntosvisitante)>=limitePuntos;
	}

	//avisa por que fallo el envio al servidor
	public static void checkConnectivity(Activity actividad){
		ConnectivityManager cm=(ConnectivityManager)actividad.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red=cm.getActiveNetworkInfo();
		if(red==null||!red.isConnected()){
			Toast.makeText(actividad, "Sin conexión a Internet", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(actividad, "No se pudo conectar con el servidor", Toast.LENGTH_LONG).show();
		}
	}
}
