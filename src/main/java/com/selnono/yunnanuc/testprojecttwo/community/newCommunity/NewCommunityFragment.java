/*
 * Shows the community page and, on API 23 and later, shows an image view while the scroll view is
 * scrolled away from its top and hides it again at the top. onCreateView inflates the layout and
 * passes it to initView, which finds both views and installs the scroll listener.
 */
package com.selnono.yunnanuc.testprojecttwo.community.newCommunity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.selnono.yunnanuc.R;
import com.selnono.yunnanuc.testprojecttwo.BaseFragment;

public class NewCommunityFragment extends BaseFragment {


    private View mBaseView;
    private ScrollView scrollView;
    private ImageView redView;

    /**
     * topFlag says whether the latest scroll position is at the top, and currentFlag is the state
     * last applied to the image. Both start true to match the image starting hidden, so the first
     * scroll down counts as a change.
     */
    private boolean topFlag=true,currentFlag=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mBaseView = inflater.inflate(R.layout.community_fragment_fornew, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        scrollView = (ScrollView)mBaseView. findViewById(R.id.mian_scroll_view);
        redView= (ImageView) mBaseView.findViewById(R.id.test_view);
        redView.setVisibility(View.INVISIBLE);
        // Below API 23 no listener is installed, so the image stays hidden.
        if(Build.VERSION.SDK_INT >= 23){
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    if(view.getScrollY()==0){
                        topFlag=true;
                        // Visibility is set only when the state flips. Scrolling from 0 to 120 to
                        // 300 changes it once, at 120, not on every event.
                        if(topFlag!=currentFlag){
                            redView.setVisibility(View.INVISIBLE);
                            Log.d("TAG", "onScrollChange: sdasgd改为隐藏");
                            currentFlag=topFlag;
                        }
                    }else {
                        topFlag=false;
                        if(topFlag!=currentFlag){
                            redView.setVisibility(View.VISIBLE);
                            Log.d("TAG", "onScrollChange: sdasgd改为显示");
                            currentFlag=topFlag;
                        }
                    }
                }
            });
        }
    }

    public void updateThis(){

    }
}
