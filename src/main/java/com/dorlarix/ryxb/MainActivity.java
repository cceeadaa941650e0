/*
 * Hosts the app's four main screens behind a bottom bar. initContent builds the home, lists, cart
 * and mine fragments in that order, and each bar selection switches both the title bar layout and
 * the shown fragment by the same index. The back key is captured so that leaving takes two presses
 * within two seconds, after which an Event tagged 1 is posted instead of the activity finishing
 * itself. The title bar, context and postEvent are inherited from BaseActivity.
 */
package com.dorlarix.ryxb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.volleyl.libirary.http.HttpManager;
import com.dorlarix.ryxb.activity.MessagesActivity;
import com.dorlarix.ryxb.activity.SearchActivity;
import com.dorlarix.ryxb.fragment.CartFragment;
import com.dorlarix.ryxb.fragment.HomeSearchFragment;
import com.dorlarix.ryxb.fragment.ListsFragment;
import com.dorlarix.ryxb.fragment.MineFragment;
import com.dorlarix.ryxb.service.CheckVersion;
import com.dorlarix.ryxb.tool.Event;
import com.dorlarix.ryxb.tool.FragmentController;
import com.dorlarix.ryxb.view.BottomBar;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    public BottomBar bottonBar = null;
    /**
     * Index order here is the contract with the bottom bar and switchTitle: position 0 is home, 1
     * lists, 2 cart, 3 mine.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    HomeSearchFragment mFragmentHome;
    FragmentController mController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //检查更新
        new CheckVersion().check(HttpManager.getInstance(context),context);
    }

    @Override
    protected void initViews() {
        // initContent dereferences bottonBar, so this lookup must have run before initContent or a
        // NullPointerException follows.
        bottonBar = (BottomBar) findViewById(R.id.cl_bar_botton);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initContent() {
        mFragmentHome = new HomeSearchFragment();
        fragments.add(mFragmentHome);
        fragments.add(new ListsFragment());
        fragments.add(new CartFragment());
        fragments.add(new MineFragment());

        // The controller is created only after all four fragments are added, so the indices passed
        // to showFragment match positions in the list.
        mController = new FragmentController(this, R.id.home_layout, fragments);

        bottonBar.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {
            @Override
            public void onItemChanged(int i) {
                // The title is switched before the fragment is shown; an index outside 0 to 3
                // leaves the title as it was.
                switchTitle(i);
                mController.showFragment(i);

            }
        });

        bottonBar.setSelectedState(0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }

    }

    /**
     * 切换标题
     */
    void switchTitle(int pos) {
        // Only the home position gets an image header with a messages button on the left and a
        // search button on the right; the other positions set a text title and remove both buttons
        // so the home buttons do not stay visible.
        switch (pos) {
            case 0:
                mTitle.setTitlebg("",R.mipmap.ic_home_top);
                mTitle.setLeftButtonImage(R.mipmap.icon_msg, new SDSimpleTitleView.OnLeftButtonClickListener() {

                    @Override
                    public void onLeftBtnClick(View v) {
                        startActivity(new Intent(context, MessagesActivity.class));
                    }
                }, null);
                mTitle.setRightButtonImage(R.mipmap.icon_search, new SDSimpleTitleView.OnRightButtonClickListener() {

                    @Override
                    public void onRightBtnClick(View v) {
                        startActivity(new Intent(context, SearchActivity.class));
                    }
                }, null);
                break;
            case 1:
                mTitle.setTitle("宝物榜");
                mTitle.removeLeftButton();
                mTitle.removeRightButton();
                break;
            case 2:
                mTitle.setTitle("购物车");
                mTitle.removeLeftButton();
                mTitle.removeRightButton();
                break;
            case 3:
                mTitle.setTitle("我的");
                mTitle.removeLeftButton();
                mTitle.removeRightButton();
                break;
        }
    }

    /**
     * Time of the last back press that showed the hint; it starts at 0, so the very first press
     * always shows the hint.
     */
    private long exitTime = 0;

    private void exit() {
        // Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so the hint shows and
        // exitTime becomes 10000; a second press at 11500 ms gives 1500, falls into the else
        // branch and posts the exit event.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            if( mFragmentHome != null){
                mFragmentHome.onDestroy();
            }
            Event event=new Event();
            event.setmIntTag(1);
            postEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            exit();
            return true;
        }
        // Other keys are reported as not handled, so the system's default handling runs.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
