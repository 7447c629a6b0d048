package com.nordeza.huaxia.geography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nordeza.huaxia.geography.model.LoginRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private BackendServer server;
    private Activity activity;
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void passwordLoginSucceedsForAnAccountAndIsRefusedForAnUnknownOne() throws Exception {
        server.addUser("13900000001", "reader");
        LoginRequest login = new LoginRequest((ok, message) -> results.add(new Object[]{ok, message}), activity);
        login.loginWithPassword("13900000001", "secret");
        Backend.waitFor(() -> results.size() == 1);
        assertTrue((Boolean) results.get(0)[0]);
        login.loginWithPassword("13900000999", "secret");
        Backend.waitFor(() -> results.size() == 2);
        assertFalse((Boolean) results.get(1)[0]);
        assertEquals("账号不存在", results.get(1)[1]);
    }
}
