/*
 * Opens the app's launcher activity the way the match list would, with the match extras read from
 * -D system properties. It then prints the visible text of the screen, of any dialog still
 * showing, and of the posts the local server received. AsyncTasks run inline, so any post is made
 * before printing.
 */
package codigo.juego;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorJuego;

//El arranque: abre la pantalla del partido como la lista de partidos, con los datos de -D
@RunWith(RobolectricTestRunner.class)
public class Inicio {

	@Test
	public void iniciar() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ServidorJuego servidor=new ServidorJuego();
		Context app=RuntimeEnvironment.getApplication();
		// The launch intent names the main activity, which is then built by class name.
		Intent i=app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for(String clave:new String[]{"id","local","visitante","IdVisitante","puntoslocal","puntosvisitante","segundo"}){
			// Missing string properties become "".
			i.putExtra(clave, System.getProperty(clave, ""));
		}
		for(String clave:new String[]{"puntos","enjuego","rondaSuperada"}){
			// Missing numeric properties become 0; a non-numeric value throws
			// NumberFormatException before the screen opens.
			i.putExtra(clave, Integer.parseInt(System.getProperty(clave, "0")));
		}
		Activity a=Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== Pantalla");
		mostrar(a.getWindow().getDecorView());
		Dialog d=ShadowDialog.getLatestDialog();
		if(d!=null&&d.isShowing()){
			System.out.println("== Diálogo");
			mostrar(d.getWindow().getDecorView());
		}
		System.out.println("== Servidor");
		System.out.println(servidor.recibidos);
		servidor.detener();
	}

	/**
	 * Walks the views depth-first and prints only TextViews on screen, buttons included, without
	 * going inside a TextView.
	 */
	private static void mostrar(View v) {
		if(v instanceof TextView&&v.isShown()){
			System.out.println(((TextView)v).getText());
		}else if(v instanceof ViewGroup){
			for(int n=0;n<((ViewGroup)v).getChildCount();n++){
				mostrar(((ViewGroup)v).getChildAt(n));
			}
		}
	}
}
