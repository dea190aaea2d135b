/*
 * Shows one random question from the category passed in the intent and handles the player's
 * answer. onCreate loads the question table from a raw resource the first time it finds it empty,
 * then fills the question text and five option buttons from one random row. Each button sends its
 * own text to elegir, which compares it with the stored answer. A correct answer adds a point and
 * returns to Elegirpregunta with the same bundle. A wrong one shows the answer in a dialog, then
 * PasarTurno reports the turn to the server through Elegirpregunta.abrirJuego2.
 */
package codigo.juego;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import base_de_datos.SQLiteHelper;
import funciones.extra.funcionesExtra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import resultados.Bolivar.R;

public class Preguntas extends Activity{
	private Bundle carga;
	private String respuesta="";
	private String IDFacebook="";
	private Dialog Incorrecto;
	static final int[] opciones={R.id.opcion1,R.id.opcion2,R.id.opcion3,R.id.opcion4,R.id.opcion5};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preguntas);
		// Player id read from the "Numerito" preferences; it is "0" when nothing was ever stored,
		// and PasarTurno sends it as is.
		IDFacebook=getSharedPreferences("Numerito", MODE_PRIVATE).getString("num", "0");
		carga=getIntent().getExtras();

		SQLiteHelper base=new SQLiteHelper(this);
		SQLiteDatabase db=base.getWritableDatabase();
		// The table is filled only when it has no rows, so the raw file is read on the first run
		// and its rows are reused afterwards.
		if(DatabaseUtils.queryNumEntries(db, base.TablaPreguntas)==0){
			llenarPreguntas(db, base);
		}
		//UNA PREGUNTA AL AZAR DE LA CATEGORIA ELEGIDA
		Cursor c=db.query(base.TablaPreguntas, new String[]{base.pre,base.res,base.resp1,base.resp2,base.resp3,base.resp4,base.resp5},
				base.categoria+"=?", new String[]{""+carga.getInt("Categoria")}, null, null, "RANDOM()", "1");
		// With no question in the chosen category the cursor is empty: the layout keeps its
		// default texts, no button gets a listener and respuesta stays "".
		if(c.moveToFirst()){
			((TextView)findViewById(R.id.pregunta)).setText(c.getString(0));
			respuesta=c.getString(1);
			// Column n+2 because columns 0 and 1 hold the question and the answer; the five
			// buttons map in order to resp1..resp5.
			for(int n=0;n<opciones.length;n++){
				Button opcion=(Button)findViewById(opciones[n]);
				opcion.setText(c.getString(n+2));
				opcion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The visible text is passed, so an option counts as correct only when its
						// text equals the res column exactly.
						elegir(((Button)v).getText().toString());
					}
				});
			}
		}
		c.close();
		base.close();
	}

	//carga las preguntas de res/raw/preguntas: cat|preg|resp|r1|r2|r3|r4|r5
	private void llenarPreguntas(SQLiteDatabase db, SQLiteHelper base){
		// Column order matches the file format: field 0 goes to categoria, field 7 to the fifth
		// option. Every line needs at least eight fields, and any extra fields are ignored.
		String[] columnas={base.categoria,base.pre,base.res,base.resp1,base.resp2,base.resp3,base.resp4,base.resp5};
		try(BufferedReader lector=new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.preguntas), StandardCharsets.UTF_8))){
			String linea;
			while((linea=lector.readLine())!=null){
				// The bar is escaped because split takes a regular expression, in which a bare |
				// means alternation.
				String[] campos=linea.split("\\|");
				ContentValues valores=new ContentValues();
				for(int n=0;n<columnas.length;n++){
					valores.put(columnas[n], campos[n]);
				}
				db.insert(base.TablaPreguntas, null, valores);
			}
		}catch(IOException e){
			// Rows inserted before a read error stay in the table, and the table then counts as
			// filled on later runs.
			System.out.println("Error al leer las preguntas");
		}
	}

	void elegir(String opcion){
		if(opcion.equals(respuesta)){
			//RESPUESTA CORRECTA: UN PUNTO MAS Y VUELVE AL PARTIDO
			carga.putInt("puntos", carga.getInt("puntos")+1);
			// The bundle keeps every match extra and only raises puntos, e.g. 2 becomes 3 while id
			// "7" and the scores pass through unchanged.
			Intent iRegs=new Intent(this, Elegirpregunta.class);
			iRegs.putExtras(carga);
			startActivity(iRegs);
			// Finishing removes this screen, so going back from Elegirpregunta does not return to
			// an answered question.
			finish();
			return;
		}
		Incorrecto=new Dialog(this,R.style.Theme_Dialog_Translucent);
		Incorrecto.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the dialog can only be closed with its button, which always starts
		// passing the turn.
		Incorrecto.setCancelable(false);
		Incorrecto.setContentView(R.layout.dialog2);
		((TextView)Incorrecto.findViewById(R.id.titulo123)).setText("Incorrecto");
		((TextView)Incorrecto.findViewById(R.id.contenido123)).setText("La respuesta correcta es: "+respuesta);
		Button botn=(Button)Incorrecto.findViewById(R.id.aceptar123);
		botn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Incorrecto.dismiss();
				new PasarTurno().execute();
			}
		});
		Incorrecto.show();
	}

	//AsyncTask para pasar el turno como en Elegirpregunta
	public class PasarTurno extends AsyncTask<Void,Void,Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the main thread because abrirJuego2 posts to the server; the points are
			// sent as text and are not incremented after a wrong answer.
			return Elegirpregunta.abrirJuego2(IDFacebook, carga.getInt("puntos")+"", carga.getString("id"));
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// The screen closes only when the post succeeds; otherwise it stays open and a toast
			// tells apart no network from a server failure.
			if(ok){
				finish();
			}else{
				funcionesExtra.checkConnectivity(Preguntas.this);
			}
		}
	}
}
