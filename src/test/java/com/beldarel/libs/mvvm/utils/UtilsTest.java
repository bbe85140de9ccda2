/*
 * Checks two helpers under Robolectric: ViewModelConverter, which turns a list of raw values into
 * view models of a given class, and NetworkProtocolUtil, which decides from a path's scheme
 * whether it points at a network resource.
 */
package com.beldarel.libs.mvvm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.beldarel.libs.mvvm.viewmodel.ViewModelBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {
    /**
     * An empty subclass gives the converter a concrete class to instantiate, with String as its
     * raw data type.
     */
    public static class NameViewModel extends ViewModelBase<String> {
    }

    @Test
    public void convertToViewModelWrapsEachElementInOrder() {
        List<NameViewModel> vms = ViewModelConverter.convertToViewModel(NameViewModel.class,
                Arrays.asList("a", "b"));

        assertEquals(2, vms.size());
        // assertSame, not assertEquals: each view model must hold the very element passed in, in
        // input order.
        assertSame("a", vms.get(0).getRawData());
        assertSame("b", vms.get(1).getRawData());
        assertTrue(vms.get(0).hasDataPrepared());
        // A view model built without data reports nothing prepared, so the true result above comes
        // from the converter supplying the data.
        assertFalse(new NameViewModel().hasDataPrepared());
        // A null input list gives an empty list rather than null or an exception.
        assertTrue(ViewModelConverter.convertToViewModel(NameViewModel.class, null).isEmpty());
    }

    @Test
    public void onlyHttpAndHttpsAreNetworkResources() {
        assertTrue(NetworkProtocolUtil.isNetworkResource("http://www.shop.example/static/a.png"));
        assertTrue(NetworkProtocolUtil.isNetworkResource("https://www.shop.example/a.png"));
        // A local file path with no scheme does not count as a network resource.
        assertFalse(NetworkProtocolUtil.isNetworkResource("/sdcard/DCIM/a.jpg"));
    }
}
