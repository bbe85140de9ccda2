/*
 * Covers two common helpers. EventsController must keep delivering an event to every registered
 * dealer while one of them unregisters itself, and registration order sets call order.
 * StorageSMImpl, built with a cryptor loaded from a raw resource and the name "mod", must
 * round-trip a Serializable object and a Boolean. It must also keep the plain text out of the
 * preferences file and treat a removed key like one never saved.
 */
package com.dradator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorratra.store.R;
import com.dradator.common.eventbus.EventParameter;
import com.dradator.common.eventbus.EventsController;
import com.dradator.common.security.smi.AESCryptorSMImpl;
import com.dradator.common.storage.smi.StorageSMImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsAndStorageTest {

    @Test
    public void everyDealerHearsTheEventWhileOneUnregistersItself() {
        final EventsController controller = new EventsController();
        final List<String> heard = new ArrayList<String>();
        // This dealer unregisters itself inside its own execute. On the raise of "a", both dealers
        // run, closing first as registered. On the raise of "b", only other is left.
        Action<EventParameter> closing = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter p) {
                heard.add("closing:" + p.result);
                controller.unregisterDealer("close", this);
            }
        };
        Action<EventParameter> other = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter p) {
                heard.add("other:" + p.result);
            }
        };
        controller.registerDealer("close", closing);
        controller.registerDealer("close", other);

        controller.raiseEvent("close", EventParameter.create("a"));
        controller.raiseEvent("close", EventParameter.create("b"));

        // "other:a" proves that removing a dealer mid-dispatch does not skip the next one.
        assertEquals("[closing:a, other:a, other:b]", heard.toString());
    }

    /**
     * A value with a String and an int field, so the round trip checks both kinds of field.
     */
    public static class Sample implements java.io.Serializable {
        public String name;
        public int count;
    }

    @Test
    public void storageKeepsValuesEncryptedAndForgetsRemovedKeys() {
        Context ctx = RuntimeEnvironment.getApplication();
        StorageSMImpl storage = new StorageSMImpl(ctx, new AESCryptorSMImpl(ctx, R.raw.smi_tp_sssymmetry), "mod");
        Sample sample = new Sample();
        sample.name = "plaintext-marker";
        sample.count = 3;

        storage.save("sample", sample);
        storage.save("flag", Boolean.TRUE);

        Sample back = storage.resolve("sample", Sample.class);
        assertEquals("plaintext-marker", back.name);
        assertEquals(3, back.count);
        assertTrue(storage.resolve("flag", Boolean.class));
        assertTrue(storage.exist("sample"));
        // getAll().toString() dumps every stored entry; the marker's absence shows the values are
        // not kept as plain text.
        String onDisk = ctx.getSharedPreferences("smi_storage_mod", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(onDisk.contains("plaintext-marker"));

        storage.remove("sample");
        assertFalse(storage.exist("sample"));
        // After remove, resolve answers null, exactly as for the key that was never saved.
        assertNull(storage.resolve("sample", Sample.class));
        assertNull(storage.resolve("never-saved", String.class));
    }
}
