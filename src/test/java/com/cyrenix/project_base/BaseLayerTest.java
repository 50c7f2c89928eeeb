package com.cyrenix.project_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cyrenix.project_base.permission.AndPermission;
import com.cyrenix.project_base.permission.PermissionNo;
import com.cyrenix.project_base.permission.PermissionYes;
import com.cyrenix.project_base.witget.VerifyCodeView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    private static final String CAM = Manifest.permission.CAMERA, MIC = Manifest.permission.RECORD_AUDIO;
    private static final int OK = PackageManager.PERMISSION_GRANTED, NO = PackageManager.PERMISSION_DENIED;

    static class Screen {
        List<String> yes, no;

        @PermissionYes(7)
        private void granted(List<String> p) { yes = p; }

        @PermissionNo(7)
        private void denied(List<String> p) { no = p; }

        @PermissionYes(8)
        private void otherRequest(List<String> p) { throw new AssertionError("wrong request code"); }
    }

    @Test
    public void permissionAnswerGoesToTheAnnotatedPrivateMethod() {
        Screen all = new Screen();
        AndPermission.onRequestPermissionsResult(all, 7, new String[]{CAM, MIC}, new int[]{OK, OK});
        assertEquals(List.of(CAM, MIC), all.yes);
        assertNull(all.no);

        Screen one = new Screen();
        AndPermission.onRequestPermissionsResult(one, 7, new String[]{CAM, MIC}, new int[]{OK, NO});
        assertEquals(List.of(MIC), one.no);
        assertNull(one.yes);
    }

    @Test
    public void verifyCodeViewCompletesAtSixDigits() {
        VerifyCodeView view = new VerifyCodeView(RuntimeEnvironment.getApplication());
        int[] complete = {0};
        view.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() { complete[0]++; }

            @Override
            public void invalidContent() { }
        });
        view.getEdit().setText("12345");
        assertEquals(0, complete[0]);
        view.getEdit().append("6");
        assertEquals(1, complete[0]);
        view.getEdit().append("7"); // a seventh digit is not taken
        assertEquals("123456", view.getEditContent());
        assertEquals(1, complete[0]);
    }
}
