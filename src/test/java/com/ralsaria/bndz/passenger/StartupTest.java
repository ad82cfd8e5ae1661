/*
 * Starts the app cold at LoadActivity and checks that the custom application class runs, that
 * loading fetches the configuration with its WeChat app id, and that it finishes and hands over to
 * phone-number login.
 */
package com.ralsaria.bndz.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralsaria.bndz.passenger.activity.InputPhoneActivity;
import com.ralsaria.bndz.passenger.activity.LoadActivity;

import org.junit.Test;

public class StartupTest extends AppTest {

	@Test
	public void firstStartFetchesConfigAndShowsPhoneLogin() {
		LoadActivity load = start(LoadActivity.class, new Intent());
		assertTrue(load.getApplication() instanceof CustomMyApp);
		InputPhoneActivity phone = follow(load, InputPhoneActivity.class);
		assertEquals("wx0000000000000001", MyApp.configs.getWx_passapp_appid());
		assertTrue(load.isFinishing());
		assertTrue(phone.findViewById(com.ralsaria.zhdz.passenger.R.id.act_inputphone_et).isShown());
	}
}
