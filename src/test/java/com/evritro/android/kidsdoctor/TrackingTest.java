/*
 * Robolectric tests that trackView and trackEvent become analytics hits. Each hit is read back as
 * the last log line under GAV3, with its fields printed in key order.
 */
package com.evritro.android.kidsdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screen views and events, as analytics hits. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	/**
	 * The tracker ID field that every hit is expected to carry.
	 */
	private static final String TRACKER = "&tid=UA-00000000-1";

	@Test
	public void viewCarriesTheScreenNameOnlyOnce() {
		Start.launch(Start.store(Start.PRICE));
		KidsDoctor.trackView("Clinic");
		assertEquals("hit {&cd=Clinic, &t=appview, " + TRACKER + "}", Game.lastLog("GAV3"));
		KidsDoctor.trackEvent("Patient", "Cure", "Tooth", 1);
		// The screen name field must not stay on the tracker and reach later hits.
		assertFalse(Game.lastLog("GAV3").contains("&cd"));
	}

	@Test
	public void eventCarriesCategoryActionLabelAndValue() {
		Start.launch(Start.store(Start.PRICE));
		KidsDoctor.trackEvent("Patient", "Cure", "Tooth", 3);
		assertEquals("hit {&ea=Cure, &ec=Patient, &el=Tooth, &ev=3, &t=event, " + TRACKER + "}",
				Game.lastLog("GAV3"));
	}
}
