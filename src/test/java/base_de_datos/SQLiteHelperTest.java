/*
 * Checks the database helper on the Robolectric application. One test checks the strings
 * getFormato3 builds from a joined match/person cursor, and the other checks that an upgrade from
 * version 2 leaves the tables empty but usable.
 */
package base_de_datos;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {
	private final SQLiteHelper base=new SQLiteHelper(RuntimeEnvironment.getApplication());

	@After
	public void cerrar() {
		base.close();
	}

	/**
	 * Adds one match and one player linked by IDpartido; the player id is always "55".
	 */
	private void llenar(SQLiteDatabase db, String partido, String equipo) {
		db.execSQL("INSERT INTO Partidos (IDpartido, Ide1, Ide2, puntos1) VALUES (?, ?, ?, ?)", new Object[]{partido, "Rojo", "Azul", "3"});
		db.execSQL("INSERT INTO Persona (IDjugador, nombre, equipo, IDpartido) VALUES (?, ?, ?, ?)", new Object[]{"55", "Ana", equipo, partido});
	}

	@Test
	public void formatoDeUnaUnion() {
		SQLiteDatabase db=base.getWritableDatabase();
		llenar(db, "7", "Oro");
		llenar(db, "8", "Plata");
		Cursor c=db.rawQuery("SELECT * FROM Partidos JOIN Persona ON Partidos.IDpartido=Persona.IDpartido ORDER BY Partidos.id", null);
		c.moveToLast();
		// The cursor sits on its last row, yet the first string belongs to match 7, so the list
		// must cover every row starting from the first.
		ArrayList<String> lista=base.getFormato3(c);
		assertEquals(2, lista.size());
		// Pins the labels and their order, and shows a column never set (the second team's points)
		// written as null.
		assertEquals("id:1\nnombre1:7\nnombre2:Rojo\np1:Azul\nyes:3\nyes:null\nultimo:Oro\n", lista.get(0));
		assertTrue(lista.get(1).endsWith("ultimo:Plata\n"));
		c.close();
	}

	@Test
	public void actualizarDesdeDosVaciaLasTablas() {
		SQLiteDatabase db=base.getWritableDatabase();
		llenar(db, "7", "Oro");
		db.execSQL("INSERT INTO Preguntas (preg, cat) VALUES (?, ?)", new Object[]{"¿Quién?", "1"});
		// The upgrade from 2 to 3 must empty Persona, Partidos and Preguntas; the insert
		// afterwards shows the tables still exist.
		base.onUpgrade(db, 2, 3);
		for(String tabla:new String[]{"Persona", "Partidos", "Preguntas"}){
			assertEquals(0, DatabaseUtils.queryNumEntries(db, tabla));
		}
		llenar(db, "9", "Oro");
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "Persona"));
	}
}
