package com.lantavio.itsm.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.itsm.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TakeLoadingTest {

	@Test
	public void withNothingStoredOpensLoginAfterThreeSeconds() {
		TakeLoading splash = Robolectric.buildActivity(TakeLoading.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.button_login));
		assertEquals("", ((TextView) login.findViewById(R.id.editUname)).getText().toString());
	}
}
