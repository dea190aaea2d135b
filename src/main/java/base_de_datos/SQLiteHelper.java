/*
 * Creates and manages a local SQLite database with three tables: Persona, Partidos and Preguntas.
 * The column-name fields are reused both in the CREATE TABLE strings and, being public, by callers
 * building queries. The tables are created on first open and rebuilt empty whenever the schema
 * version rises. A separate helper turns the rows of a cursor into readable text.
 */
package base_de_datos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SQLiteHelper extends SQLiteOpenHelper {
    // Nombre de la base de datos
    private static final String DATABASE = "BaseDatosIngles";
    // Versión de la base de datos
    private static final int VERSION = 3;
    /**
     * Both Persona and Partidos have columns named id and IDpartido, so queries that join them
     * must qualify those names with the table.
     */
    public final String TablaPersona = "Persona";
    public final String TablaJuego = "Partidos";
    public final String TablaPreguntas = "Preguntas";
    //estructura de las columnas
    public final String id = "id";
    public final String idepartido = "IDpartido";
    public final String idejugador = "IDjugador";
    public final String nombre = "nombre";
    public final String puntosTotales = "puntosTotal";
    public final String eq = "equipo";
    public final String pos = "posicion";
    public final String localia = "localia";
    public final String ide1 = "Ide1";
    public final String ide2 = "Ide2";
    public final String p1 = "puntos1";
    public final String p2 = "puntos2";
    public final String seg = "segundos";
    public final String turno = "turno";
    public final String rond = "ronda";
    public final String enjuego = "enjuego";
    public final String pre = "preg";
    public final String res = "resp";
    public final String resp1 = "r1";
    public final String resp2 = "r2";
    public final String resp3 = "r3";
    public final String resp4 = "r4";
    public final String resp5 = "r5";
    public final String categoria = "cat";
    //creacion de las tablas en cadenas [string]
    private final String sqlPersona =
            "CREATE TABLE " + TablaPersona + " ( " +
                    id + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    idejugador + " TEXT NULL," +
                    nombre + " TEXT NULL," +
                    puntosTotales + " TEXT NULL," +
                    eq + " TEXT NULL," +
                    pos + " INTEGER," +
                    idepartido + " TEXT NULL," +
                    localia + " TEXT NULL )";
    /**
     * Partidos holds the two player ids (Ide1, Ide2) and their points as TEXT columns; segundos is
     * its only INTEGER column besides id.
     */
    private final String sqlPartidos =
            "CREATE TABLE " + TablaJuego + " ( " +
                    id + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    idepartido + " TEXT NULL," +
                    ide1 + " TEXT NULL," +
                    ide2 + " TEXT NULL," +
                    p1 + " TEXT NULL," +
                    p2 + " TEXT NULL," +
                    seg + " INTEGER," +
                    turno + " TEXT NULL," +
                    rond + " TEXT NULL," +
                    enjuego + " TEXT NULL )";
    private final String sqlPreguntas =
            "CREATE TABLE " + TablaPreguntas + " ( " +
                    id + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    pre + " TEXT NULL," +
                    res + " TEXT NULL," +
                    resp1 + " TEXT NULL," +
                    resp2 + " TEXT NULL," +
                    resp3 + " TEXT NULL," +
                    resp4 + " TEXT NULL," +
                    resp5 + " TEXT NULL," +
                    categoria + " TEXT NULL )";

    // Constructor de la BBDD
    public SQLiteHelper(Context context) {
        // Nothing is opened here: onCreate or onUpgrade runs on the first getWritableDatabase or
        // getReadableDatabase call, after the stored version is compared with VERSION (3).
        super(context, DATABASE, null, VERSION);
    }

    // Cuando se crea la BBDD
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No foreign keys link the three tables, so they can be created in any order.
        db.execSQL(sqlPersona);
        db.execSQL(sqlPartidos);
        db.execSQL(sqlPreguntas);
    }

    // Cuando se actualiza la BBDD a una versión mayor, se recrean las tablas
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All three tables are dropped and rebuilt, so every stored row is lost; for example,
        // opening an installed version 2 database with VERSION 3 leaves empty tables.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TablaPersona);
            db.execSQL("DROP TABLE IF EXISTS " + TablaJuego);
            db.execSQL("DROP TABLE IF EXISTS " + TablaPreguntas);
            onCreate(db);
        }
    }


    // Devolvemos el formato de los registros del cursor para mostrar
    public ArrayList<String> getFormato3(Cursor cursor) {
        // Builds one labelled string per row, reading column indices 0 to 5 and 14, so the cursor
        // must have at least 15 columns. An empty cursor gives an empty list. The cursor ends up
        // past its last row and is not closed here.
        ArrayList<String> listData = new ArrayList<String>();
        String data = "";
        if (cursor.moveToFirst()) {
            do {
                data += "id:" + cursor.getString(0) + "\n";
                data += "nombre1:" + cursor.getString(1) + "\n";
                data += "nombre2:" + cursor.getString(2) + "\n";
                data += "p1:" + cursor.getString(3) + "\n";
                data += "yes:" + cursor.getString(4) + "\n";
                data += "yes:" + cursor.getString(5) + "\n";
                data += "ultimo:" + cursor.getString(14) + "\n";
                listData.add(data);
                // Resetting data keeps each list entry limited to its own row instead of repeating
                // all earlier rows.
                data = "";
            } while (cursor.moveToNext());
        }
        return listData;
    }

}
