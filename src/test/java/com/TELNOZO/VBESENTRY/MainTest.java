/*
 * Checks that starting Main under Robolectric leaves it as the instance MMFRuntime.inst holds, and
 * that its title is VBESENTRY.
 */
package com.TELNOZO.VBESENTRY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import Runtime.MMFRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	@Test
	public void launcherStartsMainAsTheRuntime()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertSame(main, MMFRuntime.inst);
		assertEquals("VBESENTRY", main.getTitle().toString());
	}
}
