/*
 * Shows the screen a player sees before each question in a two-player match. It reads the match
 * state from the launching Intent's extras and the stored player id, then shows both names, scores
 * and profile pictures. From the scores it decides whether the match has ended, the local player
 * has won, the turn must pass, or the player may spin for a category. Touching the button runs
 * animadordeluces, which flashes two category images for a random number of steps and then, from a
 * dialog, opens Preguntas through cargaIrAPreguntas with the same state plus the chosen category.
 * Botones and Victoria post results to the server off the UI thread and close the screen or show a
 * message.
 */
package codigo.juego;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import funciones.extra.funcionesExtra;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import resultados.Bolivar.R;

public class Elegirpregunta extends Activity{
	/**
	 * Received from the extras and forwarded unchanged to Preguntas; in onCreate a value of zero
	 * selects the no-answer branch, and any other value leaves the decision to the turn-point
	 * checks.
	 */
	private int enjuego=0;
	private Button animar;
	/**
	 * Points gained in the current turn; added to puntoslocal for display and for the limit check,
	 * and sent to the server as the "puntos" field.
	 */
	private int puntos=0;
	/**
	 * Taken from the private preferences file "Numerito" under key "num" (default "0"); used as
	 * the player id in both POSTs and to build the local profile picture URL.
	 */
	private String IDFacebook="";
	private String IdVisitante="";
	private ProgressBar CargadorInterno;
	private String idpartido="",local="",visitante="";
	/**
	 * Score threshold: once puntoslocal plus puntos reaches 25, onCreate runs the Victoria task.
	 */
	private static int limitePuntos=25;
	/**
	 * Kept as the strings received; each numeric use parses them with a "0" prefix so an empty
	 * string counts as zero, e.g. "" -> "0" -> 0 and "12" -> "012" -> 12.
	 */
	private String puntoslocal="0", puntosvisitante="0";
	private Dialog NoResp;
	private Dialog JuegoTerminado;
	private Dialog DialogoVictoria;
	private String segundos="";
	private int rondaSuperada=0;
	private ImageView Bolivia,Mundial;
	private TextView punt1,punt2;
	private TextView Nom1,Nom2;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);
		
		SharedPreferences settings = getSharedPreferences("Numerito", MODE_PRIVATE);
		IDFacebook=settings.getString("num", "0");
		
		Intent i=getIntent();
		Bundle b=i.getExtras();
		// Without extras every match field keeps its default of empty strings and zeros.
		if(b!=null){
			idpartido=b.getString("id");
			IdVisitante=b.getString("IdVisitante");
			local=b.getString("local");
			visitante=b.getString("visitante");
			puntoslocal=b.getString("puntoslocal","0");
			puntosvisitante=b.getString("puntosvisitante");
			segundos=b.getString("segundo");
			puntos=b.getInt("puntos");
			enjuego=b.getInt("enjuego");
			rondaSuperada=b.getInt("rondaSuperada");
		}
		Animation entrada = AnimationUtils.loadAnimation(this,R.anim.moverboton);
		Animation entrada2 = AnimationUtils.loadAnimation(this,R.anim.moverreves);
		// Combined local score shown on screen, e.g. puntoslocal "18" plus puntos 4 displays 22.
		int p=Integer.parseInt("0"+puntoslocal);
		p+=puntos;
		animar=(Button)findViewById(R.id.animar);
		// Starts disabled; only the last branch of the decision below enables it, and Android
		// delivers touch events to the listener only while the view is enabled, so this is what
		// blocks spinning.
		animar.setEnabled(false);
		
		
		
		CargadorInterno=(ProgressBar)findViewById(R.id.progresodentro);
		CargadorInterno.setVisibility(View.INVISIBLE);
		Nom1=(TextView)findViewById(R.id.NombreLocal);
		// Names may arrive with HTML markup or entities; fromHtml turns them into plain display
		// text.
		Nom1.setText(Html.fromHtml(local).toString());
		Nom2=(TextView)findViewById(R.id.NombreVisitante);
		Nom2.setText(Html.fromHtml(visitante).toString());
		
		punt1=(TextView)findViewById(R.id.categoriaP);
		punt1.setText(""+p);
		punt2=(TextView)findViewById(R.id.PuntosVisitante);
		punt2.setText(puntosvisitante);
		
		Bolivia=(ImageView)findViewById(R.id.datos);
		// Both category images stay hidden until a spin starts in animadordeluces.
		Bolivia.setVisibility(View.INVISIBLE);
		Mundial=(ImageView)findViewById(R.id.jugar);
		Mundial.setVisibility(View.INVISIBLE);
		
		
		
		RelativeLayout caj=(RelativeLayout)findViewById(R.id.cajadevs);
		caj.startAnimation(entrada);
		animar.startAnimation(entrada2);

		ImageView image1 = (ImageView) caj.findViewById(R.id.rostro11);
		// Picasso fetches the Facebook Graph profile picture for each id asynchronously and sets
		// it into the view when it arrives.
		Picasso.with(this).load("https://graph.facebook.com/"+IDFacebook+"/picture?type=large&width=720&height=720")
		  .into(image1);
		ImageView image2 = (ImageView) caj.findViewById(R.id.rostro22);
		Picasso.with(this).load("https://graph.facebook.com/"+IdVisitante+"/picture?type=large&width=720&height=720")
        .into(image2);
		
		final Animation touch = AnimationUtils.loadAnimation(this, R.anim.escalarboton);
		
		//INICIA LA LOGICA DE SUPERAR PREGUNTAS
		if(funcionesExtra.partidoCulminado(puntoslocal, puntosvisitante, segundos, rondaSuperada)){
			// Runs when partidoCulminado reports the match over for these scores, seconds and
			// round; the dialog cannot be cancelled, so its button is the way out and it finishes
			// the activity.
			JuegoTerminado=new Dialog(this,R.style.Theme_Dialog_Translucent);
			JuegoTerminado.requestWindowFeature(Window.FEATURE_NO_TITLE);
			JuegoTerminado.setCancelable(false);
			JuegoTerminado.setContentView(R.layout.dialog2);
			Button Cancelado=(Button)JuegoTerminado.findViewById(R.id.aceptar123);
			Cancelado.setText("Salir");
			Cancelado.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					JuegoTerminado.dismiss();
					Elegirpregunta.this.finish();
				}
			});
			TextView tituloJuegoT=(TextView)JuegoTerminado.findViewById(R.id.titulo123);
			tituloJuegoT.setText("Juego Terminado");
			TextView contenidoJuegoT=(TextView)JuegoTerminado.findViewById(R.id.contenido123);
			contenidoJuegoT.setText("El partido a culminado!!!");
			JuegoTerminado.show();
		}else if((puntos+Integer.parseInt("0"+puntoslocal))>=limitePuntos){
			new Victoria(this).execute("");
		}else if(enjuego==0){
			if(!(puntos>=5)&&(Integer.parseInt("0"+puntoslocal)+puntos)<limitePuntos){
				NoResp=new Dialog(this,R.style.Theme_Dialog_Translucent);
				NoResp.requestWindowFeature(Window.FEATURE_NO_TITLE);
				NoResp.setCancelable(false);
				NoResp.setContentView(R.layout.dialog2);
				TextView titulo4=(TextView)NoResp.findViewById(R.id.titulo123);
				titulo4.setText("Sin Respuesta");
				TextView contenido4=(TextView)NoResp.findViewById(R.id.contenido123);
				contenido4.setText("No contestó "+Html.fromHtml(visitante).toString());
				Button botn=(Button)NoResp.findViewById(R.id.aceptar123);
				botn.setText("Salir");
				botn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NoResp.dismiss();
						Elegirpregunta.this.finish();
					}
				});
				NoResp.show();
			}
		}else if(puntos>=5&&(Integer.parseInt("0"+puntoslocal)+puntos)<limitePuntos){
			new Botones(this).execute("2");
		}else{
			//si el visitante contestó y aún no llego a 25
			animar.setEnabled(true);
		}
		
		// ACTION_DOWN plays the scale animation and ACTION_UP starts the category spin; returning
		// true consumes every event so no click handling runs.
		animar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					animar.startAnimation(touch);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
				  new animadordeluces().execute(0);
				}
				return true;
			}
		});
	}
	
	
	
	 @Override  
	  public boolean onKeyDown(int keyCode, KeyEvent event)  
	  {  
	    // Back is intercepted to ask before leaving; confirming submits the turn's points through
	    // Botones with code "0", which finishes the activity once the post succeeds. Other keys
	    // get the default handling.
	    boolean result = true;  
	    if (keyCode == KeyEvent.KEYCODE_BACK)  
	    {  
	    	result = true;  
	    	final Dialog Salir=new Dialog(this, R.style.Theme_Dialog_Translucent);
			Salir.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Salir.setContentView(R.layout.dialog);
			Salir.setCancelable(false);
			TextView titul=(TextView)Salir.findViewById(R.id.titulo);
			titul.setText("Pasar el Turno");
	        TextView contenido=(TextView)Salir.findViewById(R.id.contenido);
	        contenido.setText("Desea salir de la pregunta?\n Si usted sale ahora pasará el turno y tendría más posibilidades de perder");
	    	Button Aceptar=(Button)Salir.findViewById(R.id.aceptar);
	    	Aceptar.setText("Salir");
	    	Aceptar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Salir.dismiss();
					new Botones(Elegirpregunta.this).execute("0");
				}
			});
	    	Button Cancelar=(Button)Salir.findViewById(R.id.cancelar);
	    	Cancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Salir.dismiss();
				}
			});
	    	Salir.show();
	    }  
	    else  
	    {  
	        result = super.onKeyDown(keyCode, event);  
	    }  

    return result;  
   }  
	
	
	
	
	
	//PARA ENVIAR LA ACTUALIZACIÓN AL SERVER
	public boolean mandarVictoria1(String opcion,String idpartido,String ideUsuario,String Victoria,String puntoslogrados){
         // Blocking form POST, so it must run off the UI thread; Victoria calls it from
         // doInBackground. True means the request completed without an exception; the reply body
         // is closed unread, and any exception yields false.
         boolean ok = false;
         try{
               ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
               nameValuePairs.add(new BasicNameValuePair("var", "YOUR_API_KEY"));
               nameValuePairs.add(new BasicNameValuePair("op", opcion));
               nameValuePairs.add(new BasicNameValuePair("id", idpartido));
               nameValuePairs.add(new BasicNameValuePair("ide", ideUsuario));
               nameValuePairs.add(new BasicNameValuePair("victoria", Victoria));
               nameValuePairs.add(new BasicNameValuePair("puntos", puntoslogrados));
               HttpClient httpclient = new DefaultHttpClient();
               HttpPost httppost = new HttpPost("https://www.game-server.example/juego4.php");
               httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
               HttpResponse response = httpclient.execute(httppost);
               HttpEntity entity = response.getEntity();
               // Closing the content stream releases the connection before the connection manager
               // is shut down.
               entity.getContent().close();
               httpclient.getConnectionManager().shutdown();
               ok=true;
         }catch(Exception e){
               System.out.println("Error al obtener la cadena desde el buffer");
               ok=false;
         }
         return ok;
   }
   
	
	
	
	//PARA ENVIAR LA ACTUALIZACIÓN AL SERVER
	public static boolean abrirJuego2(String idejugador, String puntoslogrados, String idepartido){
         boolean ok = false;
         try{
               ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
               nameValuePairs.add(new BasicNameValuePair("var", "YOUR_API_KEY"));
               nameValuePairs.add(new BasicNameValuePair("op", "3"));
               nameValuePairs.add(new BasicNameValuePair("ide", idejugador));
               nameValuePairs.add(new BasicNameValuePair("id", idepartido));
               nameValuePairs.add(new BasicNameValuePair("puntos", puntoslogrados));
               HttpClient httpclient = new DefaultHttpClient();
               HttpPost httppost = new HttpPost("https://www.game-server.example/juego2.php");
               httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
               HttpResponse response = httpclient.execute(httppost);
               HttpEntity entity = response.getEntity();
               entity.getContent().close();
               httpclient.getConnectionManager().shutdown();
               ok=true;
         }catch(Exception e){
               System.out.println("Error al obtener la cadena desde el buffer");
               ok=false;
         }
         return ok;
   }
	
	//AsyncTask para abrirJuego2 y pasar el turno
	public class Botones extends AsyncTask<String,String, String> {
		/**
		 * Submits the turn's points via abrirJuego2; params[0] is a code passed through to
		 * onPostExecute, where "2" shows the five-question message and any other success value
		 * just finishes. The constructor touches views, so the task must be created on the UI
		 * thread.
		 */
		private Activity contexto;

			public Botones(Activity context) {
			
				CargadorInterno.setVisibility(View.VISIBLE);
				contexto = context;
				animar.setEnabled(false);
			}
	
			@Override
			protected void onPreExecute() {
				
			}
	
			@Override
			protected String doInBackground(String... params) {
				// publishProgress comes before cancel so that checkConnectivity runs on the UI
				// thread; after cancel(true) AsyncTask calls onCancelled instead of onPostExecute,
				// so the failure path leaves the progress bar visible and the button disabled.
				if(abrirJuego2(IDFacebook,puntos+"",idpartido)){return params[0];
				}else{
					this.publishProgress();cancel(true);return "1";
			    }
			}
	
			@Override
			protected void onProgressUpdate(String... values) {
				 funcionesExtra.checkConnectivity(Elegirpregunta.this);
				super.onProgressUpdate(values);
			}
	
			@Override
			protected void onPostExecute(final String varTerminarBackground) {
				if(varTerminarBackground!="1"){
					
					// The "2" code comes from onCreate's five-answer branch; the "0" code from the
					// back-key dialog falls to the else and simply finishes.
					if(varTerminarBackground=="2"){
						final Dialog mensaje=new Dialog(contexto,R.style.Theme_Dialog_Translucent);
						mensaje.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mensaje.setCancelable(false);
						mensaje.setContentView(R.layout.dialog2);
						TextView titulo222=(TextView)mensaje.findViewById(R.id.titulo123);
						titulo222.setText("Excelente");
						TextView contenido222=(TextView)mensaje.findViewById(R.id.contenido123);
						contenido222.setText("No puedes responder más de cinco preguntas debes pasar el turno y dar oportunidad");
						Button Cancel2=(Button)mensaje.findViewById(R.id.aceptar123);
						Cancel2.setText("Salir");
						Cancel2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view){
								mensaje.dismiss();
								Elegirpregunta.this.finish();
							}
						});
						mensaje.show();
					}else{
						Elegirpregunta.this.finish();
					}
			  }
			}

			
		}
	
	
	
	
	
	
	//ASYNCTASK PARA ENVIAR LA VICTORIA
	public class Victoria extends AsyncTask<String,String, String> {
		/**
		 * Reports a win to the server as op "4" with victoria "1" and the turn points. The dialog
		 * is created in the constructor, but its content is set and it is shown only after a
		 * successful post.
		 */
		private Activity contexto;

			public Victoria(Activity context) {
				DialogoVictoria=new Dialog(Elegirpregunta.this, R.style.Theme_Dialog_Translucent);
				DialogoVictoria.requestWindowFeature(Window.FEATURE_NO_TITLE);
				DialogoVictoria.setCancelable(false);
				CargadorInterno.setVisibility(View.VISIBLE);
				contexto = context;
			}
	
			@Override
			protected void onPreExecute() {
				
			}
	
			@Override
			protected String doInBackground(String... params) {
				if(mandarVictoria1("4",idpartido,IDFacebook,"1",puntos+"")){
                    return "1";
				}else{
					this.publishProgress();cancel(true);
				    return "0";
			     }
			}
	
			@Override
			protected void onProgressUpdate(String... values) {
				 funcionesExtra.checkConnectivity(Elegirpregunta.this);
				super.onProgressUpdate(values);
			}
	
			@Override
			protected void onPostExecute(final String varTerminarBackground) {
				// On success the dialog names the local player as winner, and its button closes
				// both the dialog and the activity.
				if(varTerminarBackground!="0"){
                    DialogoVictoria.setContentView(R.layout.dialogganaste);
					Button Acept=(Button)DialogoVictoria.findViewById(R.id.aceptar001);
					Acept.setText("Aceptar");
					TextView titulo5=(TextView)DialogoVictoria.findViewById(R.id.tit001);
					titulo5.setText("Victoria");
					TextView contenido5=(TextView)DialogoVictoria.findViewById(R.id.nombrejug001);
					contenido5.setText(Html.fromHtml(local).toString());
					Acept.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							DialogoVictoria.dismiss();
							finish();
						}
					});
					DialogoVictoria.show();
			  }
			}			
		}	
	
	
	//ASYNCTASK PARA DETERMINAR LA CATEGORÍA DE LA PREGUNTA
	public class animadordeluces extends AsyncTask<Integer,Integer, Integer>{
		/**
		 * Step counter for the spin; reset in onPreExecute and advanced in doInBackground.
		 */
		int Segundosanimacion=0;
		Dialog categoria;
		Random r;
		/**
		 * The initial 7 is replaced in doInBackground by a random value from 4 to 8.
		 */
		int limit=7;//cuantos pasos dura la animación

		@Override
		protected void onPreExecute() {
			RelativeLayout cajaMayor=(RelativeLayout)findViewById(R.id.cajamayor);
			cajaMayor.setBackgroundColor(Color.BLACK);
			Segundosanimacion=0;
			r=new Random();
			animar.setEnabled(false);
			animar.setVisibility(View.INVISIBLE);
			Bolivia.setVisibility(View.VISIBLE);
			Mundial.setVisibility(View.VISIBLE);
			
			categoria=new Dialog(Elegirpregunta.this, R.style.Theme_Dialog_Translucent);
			categoria.requestWindowFeature(Window.FEATURE_NO_TITLE);
			categoria.setCancelable(false);
		}

		@Override
		protected Integer doInBackground(Integer... param) {
			// nextInt(5)+4 gives 4..8. The loop publishes frames 0..limit, 600 ms apart, and
			// returns limit+1. E.g. limit 5: frames 0 to 5, last frame 5 is odd (Mundial lit),
			// returns 6, which is even and selects Fútbol Mundial, so the last lit image matches
			// the dialog.
			limit=r.nextInt(5)+4;
			while(Segundosanimacion<=limit){
				this.publishProgress(Segundosanimacion);
				Segundosanimacion++;
				SystemClock.sleep(600);
			}
			return Segundosanimacion;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Even frames highlight the Bolivia image and odd frames the Mundial one, clearing the
			// other so one is lit per step.
			if((values[0]%2)==0){
				Mundial.setBackgroundColor(Color.TRANSPARENT);
				Bolivia.setBackgroundDrawable(getResources().getDrawable(R.drawable.futbolbolivia));
			}else{
				Mundial.setBackgroundDrawable(getResources().getDrawable(R.drawable.futbolmundial));
				Bolivia.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		@Override
		protected void onPostExecute(Integer varTerminarBackground) {
			categoria.setContentView(R.layout.dialog2);
			Button botn;
			final TextView titulo1=(TextView)categoria.findViewById(R.id.titulo123);
			TextView contenido1=(TextView)categoria.findViewById(R.id.contenido123);
			// Even result maps to category 2 (world football) and odd to category 1 (Bolivian
			// football); the value goes to Preguntas as "Categoria".
			if((varTerminarBackground%2)==0){
				titulo1.setText("Fútbol Mundial");
				contenido1.setText("Responde preguntas sobre el fútbol mundial, selecciones, clubes, jugadores y otros.");
				botn=(Button)categoria.findViewById(R.id.aceptar123);
                botn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        categoria.dismiss();
				        cargaIrAPreguntas(2);
					}
				});
			}else{
				titulo1.setText("Fútbol Boliviano");
				contenido1.setText("Responde preguntas del fútbol boliviano, clubes,jugadores y todo sobre Bolivia");
				botn=(Button)categoria.findViewById(R.id.aceptar123);
				botn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						categoria.dismiss();
						cargaIrAPreguntas(1);
					}
				});
			}
			categoria.show();
		}
		
	}

		/**
		 * Forwards every match field unchanged plus the chosen category, so Preguntas can send the
		 * same state back when it reopens this screen; finish() removes this screen from the back
		 * stack.
		 */
		void cargaIrAPreguntas(int btn){
			Bundle carga=new Bundle();
			carga.putString("id", idpartido);
			carga.putString("local", local);
			carga.putString("visitante", visitante);
			carga.putString("IdVisitante", IdVisitante);
			carga.putString("puntoslocal", puntoslocal);
			carga.putString("puntosvisitante", puntosvisitante);
			carga.putString("segundo", segundos);
			carga.putInt("rondaSuperada",rondaSuperada);
			carga.putInt("puntos", puntos);
			carga.putInt("enjuego",enjuego);
			carga.putInt("Categoria", btn);
			Intent iRegs=new Intent(this, Preguntas.class);
			iRegs.putExtras(carga);
			startActivity(iRegs);
			finish();
		}

		
	
	 //LOS CICLOS DE VIDA DE LAS ACTIVIDADES
	 @Override
	 public void onStart(){
		  super.onStart();
		  Log.v("test","Start");
	 }
	 /**
	  * Returning from another activity re-enables the spin button, whichever branch disabled it in
	  * onCreate.
	  */
	 @Override
     public void onRestart(){
      super.onRestart();
      Log.v("test","Restart");
      animar.setEnabled(true);
     }
     /**
      * onResume, onPause, onStop and onDestroy, like onStart, only log their stage.
      */
     @Override
	 public void onResume(){
		  super.onResume();
		  Log.v("test","Resume");
     }
     @Override
	 public void onPause(){
		  super.onPause();
		  Log.v("test","Pause");
     }    
     @Override
	 public void onStop(){
		  super.onStop();
		  Log.v("test","Stop");
     }   
     @Override
	 public void onDestroy(){
		  super.onDestroy();
		  Log.v("testMainActivity","Destroy");
     } 
	 


}
