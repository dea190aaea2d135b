/*
 * Opens Preguntas in category 1 with a match bundle worth 2 points. Because the question is
 * random, setup looks up its row to learn its category and correct answer. The tests then press a
 * right or a wrong option.
 */
package codigo.juego;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import base_de_datos.SQLiteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import resultados.Bolivar.R;
import servidor.ServidorJuego;

@RunWith(RobolectricTestRunner.class)
public class PreguntasTest {
	private ServidorJuego servidor;
	private Preguntas a;
	private String cat, resp;

	@Before
	public void iniciar() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		servidor=new ServidorJuego();
		// Reuses the Elegirpregunta test extras, retargeted to Preguntas.
		Intent i=ElegirpreguntaTest.partido("3", "4", 2, 1).setClass(RuntimeEnvironment.getApplication(), Preguntas.class);
		a=Robolectric.buildActivity(Preguntas.class, i.putExtra("Categoria", 1)).setup().get();
		String preg=((TextView)a.findViewById(R.id.pregunta)).getText().toString();
		SQLiteHelper base=new SQLiteHelper(a);
		// Finds the row by question text; if two rows had the same text, the first one found would
		// be used.
		Cursor c=base.getReadableDatabase().rawQuery("SELECT cat, resp FROM Preguntas WHERE preg=?", new String[]{preg});
		assertTrue(c.moveToFirst());
		cat=c.getString(0);
		resp=c.getString(1);
		c.close();
		base.close();
	}

	@After
	public void detener() {
		servidor.detener();
	}

	/**
	 * Returns the first button whose text equals the answer (correcta true) or differs from it
	 * (false), and fails when no such button exists.
	 */
	private Button opcion(boolean correcta) {
		for(int id:Preguntas.opciones){
			Button b=(Button)a.findViewById(id);
			if(b.getText().toString().equals(resp)==correcta){
				return b;
			}
		}
		throw new AssertionError("sin opción");
	}

	@Test
	public void respuestaCorrectaSumaUnPunto() {
		// Category 1 confirms that the random pick respected the category filter.
		assertEquals("1", cat);
		opcion(true).performClick();
		Intent i=shadowOf(a).getNextStartedActivity();
		assertEquals(Elegirpregunta.class.getName(), i.getComponent().getClassName());
		// 2 points plus the correct answer gives 3, and the other extras come back unchanged.
		assertEquals(3, i.getIntExtra("puntos", 0));
		assertEquals("7", i.getStringExtra("id"));
		assertEquals("3", i.getStringExtra("puntoslocal"));
		assertEquals("4", i.getStringExtra("puntosvisitante"));
		assertEquals(1, i.getIntExtra("enjuego", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void respuestaIncorrectaPasaElTurno() {
		opcion(false).performClick();
		Dialog d=ShadowDialog.getLatestDialog();
		assertEquals("Incorrecto", ElegirpreguntaTest.texto(d, R.id.titulo123));
		// The dialog ends with the correct answer from the database.
		assertTrue(ElegirpreguntaTest.texto(d, R.id.contenido123).endsWith(resp));
		d.findViewById(R.id.aceptar123).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/juego2.php", servidor.recibidos.get(0).get("ruta"));
		assertEquals("3", servidor.recibidos.get(0).get("op"));
		// A wrong answer sends the points unchanged, 2, then closes the screen once the post
		// succeeds.
		assertEquals("2", servidor.recibidos.get(0).get("puntos"));
		assertTrue(a.isFinishing());
	}
}
