package com.lanravio.alliance;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

public class UnionsTest extends AppTestBase {

    static String uid(String p) {
        return p + System.currentTimeMillis() % 100000000;
    }

    static User signIn(String id) {
        User u = FansApplaction.getInstance().getUser_2();
        u.setId(id);
        u.setNickname(id);
        u.setIsPerfectInfo(1);
        u.commit();
        return u;
    }

    static HomePageActivity openTab(int index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        i.putExtra("fragment_index", index);
        return Robolectric.buildActivity(HomePageActivity.class, i).setup().get();
    }

    static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager().getFragments(), type);
    }

    static <T extends Fragment> T find(List<Fragment> l, Class<T> type) {
        if (l == null) return null;
        for (Fragment f : l) {
            if (f == null) continue;
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T c = find(f.getChildFragmentManager().getFragments(), type);
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void joinUnionFromHub() throws Exception {
        signIn(uid("u"));
        HomePageActivity a = openTab(1);
        waitFor("join page", 10, () -> find(a, JoinUnionFragment.class) != null);
        JoinUnionFragment f = find(a, JoinUnionFragment.class);
        android.widget.GridView g = (android.widget.GridView) f.getView().findViewById(R.id.tribe_grid);
        waitFor("stars", 10, () -> g.getAdapter().getCount() > 0);
        System.out.println("count " + g.getAdapter().getCount());
    }
}
