/*
 * Drives Elegirpregunta under Robolectric with the match extras the match list would send, and
 * records the server's received posts in a local HTTPS server. The tests cover the scoreboard, a
 * finished match, a win, a missing reply from the opponent, passing the turn after five answers or
 * on back, the spin that opens Preguntas, and the toast shown when the server is down. AsyncTasks
 * run inline, so a post has landed by the time the looper is idled.
 */
package codigo.juego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import resultados.Bolivar.R;
import servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class ElegirpreguntaTest {
	private ServidorJuego servidor;

	@Before
	public void iniciar() throws Exception {
		//las tareas en segundo plano corren en el hilo de la prueba
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// "55" becomes the player id that later appears as the ide field of the win post.
		RuntimeEnvironment.getApplication().getSharedPreferences("Numerito", Context.MODE_PRIVATE).edit().putString("num", "55").commit();
		servidor=new ServidorJuego();
	}

	@After
	public void detener() {
		servidor.detener();
	}

	//el bundle que entrega la lista de partidos
	static Intent partido(String puntoslocal, String puntosvisitante, int puntos, int enjuego) {
		// The home name carries an HTML entity, which the screen is expected to show decoded as
		// Águilas.
		Intent i=new Intent(RuntimeEnvironment.getApplication(), Elegirpregunta.class);
		i.putExtra("id", "7");
		i.putExtra("local", "&Aacute;guilas");
		i.putExtra("visitante", "Azul");
		i.putExtra("IdVisitante", "99");
		i.putExtra("puntoslocal", puntoslocal);
		i.putExtra("puntosvisitante", puntosvisitante);
		i.putExtra("segundo", "60");
		i.putExtra("puntos", puntos);
		i.putExtra("enjuego", enjuego);
		i.putExtra("rondaSuperada", 0);
		return i;
	}

	private Elegirpregunta abrir(String puntoslocal, String puntosvisitante, int puntos, int enjuego) {
		Elegirpregunta a=Robolectric.buildActivity(Elegirpregunta.class, partido(puntoslocal, puntosvisitante, puntos, enjuego)).setup().get();
		// Idling the main looper runs queued work, such as dialogs posted at start.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static String texto(Dialog d, int id) {
		return ((TextView)d.findViewById(id)).getText().toString();
	}

	@Test
	public void muestraElMarcador() {
		Elegirpregunta a=abrir("3", "4", 1, 1);
		assertEquals("Águilas", ((TextView)a.findViewById(R.id.NombreLocal)).getText().toString());
		assertEquals("Azul", ((TextView)a.findViewById(R.id.NombreVisitante)).getText().toString());
		// categoriaP shows the home score plus one: "3" gives "4", and "" or a missing value give
		// "1".
		assertEquals("4", ((TextView)a.findViewById(R.id.categoriaP)).getText().toString());
		assertEquals("4", ((TextView)a.findViewById(R.id.PuntosVisitante)).getText().toString());
		assertTrue(a.findViewById(R.id.animar).isEnabled());
		//sin puntos del local, vacios o sin el dato, cuentan como 0
		assertEquals("1", ((TextView)abrir("", "4", 1, 1).findViewById(R.id.categoriaP)).getText().toString());
		assertEquals("1", ((TextView)abrir(null, "4", 1, 1).findViewById(R.id.categoriaP)).getText().toString());
	}

	@Test
	public void partidoTerminadoCierraLaPantalla() {
		// The away side at 25 has reached the points limit, so the game-over dialog appears,
		// accepting it closes the screen, and nothing is posted.
		Elegirpregunta a=abrir("3", "25", 0, 1);
		Dialog d=ShadowDialog.getLatestDialog();
		assertEquals("Juego Terminado", texto(d, R.id.titulo123));
		d.findViewById(R.id.aceptar123).performClick();
		assertTrue(a.isFinishing());
		assertTrue(servidor.recibidos.isEmpty());
	}

	@Test
	public void victoriaAvisaAlServidor() {
		// With 20 home points and 5 earned this turn, the test expects a win report to juego4.php
		// with op 4, victoria 1 and those 5 points.
		Elegirpregunta a=abrir("20", "4", 5, 1);
		Map<String,String> envio=servidor.recibidos.get(0);
		assertEquals("/juego4.php", envio.get("ruta"));
		assertEquals("4", envio.get("op"));
		assertEquals("7", envio.get("id"));
		assertEquals("55", envio.get("ide"));
		assertEquals("1", envio.get("victoria"));
		assertEquals("5", envio.get("puntos"));
		Dialog d=ShadowDialog.getLatestDialog();
		assertEquals("Victoria", texto(d, R.id.tit001));
		assertEquals("Águilas", texto(d, R.id.nombrejug001));
		d.findViewById(R.id.aceptar001).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void visitanteSinRespuesta() {
		// enjuego 0 must open the no-answer dialog naming the away team.
		abrir("3", "4", 1, 0);
		Dialog d=ShadowDialog.getLatestDialog();
		assertEquals("Sin Respuesta", texto(d, R.id.titulo123));
		assertEquals("No contestó Azul", texto(d, R.id.contenido123));
	}

	@Test
	public void cincoRespuestasPasanElTurno() {
		// Five points in a turn with the match still open must post op 3 to juego2.php and show
		// the Excelente dialog.
		abrir("3", "4", 5, 1);
		Map<String,String> envio=servidor.recibidos.get(0);
		assertEquals("/juego2.php", envio.get("ruta"));
		assertEquals("3", envio.get("op"));
		assertEquals("5", envio.get("puntos"));
		assertEquals("Excelente", texto(ShadowDialog.getLatestDialog(), R.id.titulo123));
	}

	@Test
	public void elGiroLlevaALaCategoria() {
		Elegirpregunta a=abrir("3", "4", 1, 1);
		// A down then up touch starts the spin; the idle lets it end and show its category dialog.
		a.findViewById(R.id.animar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		a.findViewById(R.id.animar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d=ShadowDialog.getLatestDialog();
		String titulo=texto(d, R.id.titulo123);
		assertTrue(titulo.equals("Fútbol Mundial")||titulo.equals("Fútbol Boliviano"));
		d.findViewById(R.id.aceptar123).performClick();
		Intent i=shadowOf(a).getNextStartedActivity();
		assertEquals(Preguntas.class.getName(), i.getComponent().getClassName());
		// The category is random, so the expected extra follows the title: Fútbol Mundial gives 2,
		// Fútbol Boliviano gives 1. The match extras pass through unchanged.
		assertEquals(titulo.equals("Fútbol Mundial") ? 2 : 1, i.getIntExtra("Categoria", 0));
		assertEquals("3", i.getStringExtra("puntoslocal"));
		assertEquals(1, i.getIntExtra("puntos", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void atrasPasaElTurno() {
		Elegirpregunta a=abrir("3", "4", 2, 1);
		// Back opens a confirm dialog. Cancel must only close it, and a second back followed by
		// accept must post the turn with the current 2 points and finish.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d=ShadowDialog.getLatestDialog();
		assertEquals("Pasar el Turno", texto(d, R.id.titulo));
		d.findViewById(R.id.cancelar).performClick();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		assertTrue(servidor.recibidos.isEmpty());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.aceptar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", servidor.recibidos.get(0).get("op"));
		assertEquals("2", servidor.recibidos.get(0).get("puntos"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void sinServidorAvisaLaConexion() {
		// With the server stopped the post fails. The expected text is the server message, so the
		// test environment reports a connected network and the screen stays open.
		servidor.detener();
		Elegirpregunta a=abrir("3", "4", 5, 1);
		assertEquals("No se pudo conectar con el servidor", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
