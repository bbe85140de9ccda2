/*
 * Starts SamplePage under Robolectric, then reads back from the page's storage provider the sample
 * values expected to be stored by then: two Data objects, a string and a double.
 */
package com.beldarel.smi;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dradator.common.AppBase;
import com.dradator.common.storage.IStorageProvider;
import com.example.ap.interactive.SamplePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SamplePageTest {

    @Test
    public void sampleValuesAreReadBackFromStorage() {
        // The application has to be attached to AppBase before the activity is built.
        AppBase.attach(RuntimeEnvironment.getApplication());
        // setup() runs the activity through create, start and resume, so anything it stores along
        // the way can be read below.
        SMIComponmentActivity page = Robolectric.buildActivity(SamplePage.class).setup().get();

        IStorageProvider sp = page.getStorageProvider();
        SamplePage.Data d1 = sp.resolve("data_1", SamplePage.Data.class);
        SamplePage.Data d2 = sp.resolve("data_2", SamplePage.Data.class);
        assertEquals("data1", d1.name);
        assertEquals(Integer.valueOf(5), d1.count);
        assertEquals((byte) 15, d1.code);
        assertEquals("data2", d2.name);
        assertEquals((byte) -1, d2.code);
        assertEquals("data_3", sp.resolve("data_3", String.class));
        // A delta of 0 requires exactly the stored double.
        assertEquals(4.1203, sp.resolve("data_4", Double.class), 0);
    }
}
