/*
 * Checks the 25-point end rule and the no-network toast.
 */
package funciones.extra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class funcionesExtraTest {

	@Test
	public void partidoCulminadoEnVeinticinco() {
		// 24 on both sides keeps playing, 25 on either side ends the match, and empty scores parse
		// as "0" and count as 0.
		assertFalse(funcionesExtra.partidoCulminado("24", "24", "60", 0));
		assertTrue(funcionesExtra.partidoCulminado("25", "0", "60", 0));
		assertTrue(funcionesExtra.partidoCulminado("3", "25", "60", 0));
		assertFalse(funcionesExtra.partidoCulminado("", "", "", 0));
	}

	@Test
	public void sinRedAvisaSinConexion() {
		Activity a=Robolectric.buildActivity(Activity.class).setup().get();
		// A null active network takes the no-connection branch.
		shadowOf((ConnectivityManager)a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		funcionesExtra.checkConnectivity(a);
		assertEquals("Sin conexión a Internet", ShadowToast.getTextOfLatestToast());
	}
}
