/*
 * Shows one of two fixed texts on a shared layout, chosen by the "iswhere" extra: 1 gives the
 * about page and any other value gives the contact page. initViews wires the back button and finds
 * the body view, and initData then sets the title and body; initData dereferences aboutText, which
 * only initViews assigns, so initViews has to run first.
 */
package com.nordeza.huaxia.geography.activity;

import android.view.View;
import android.widget.TextView;

import com.nordeza.huaxia.geography.R;

public class AboutContactActivity extends BaseActivity {

    private TextView aboutText;

    @Override
    public void initData() {
        // A missing extra defaults to 1, so an intent without it opens the about page; 0, 2 or any
        // other value falls to the contact branch.
        int iswhere=getIntent().getIntExtra("iswhere",1);

        if (iswhere==1) {

            ((TextView) findViewById(R.id.title)).setText("关于我们");

            aboutText.setText("创建于1888年的美国国家地理学会是闻名全球的非营利性科学与教育机构。它致力于拓展探索的疆界、促进人们对地球的了解，创造更健康与可持续的未来。\n\n" +
                    "美国国家地理通过多种杂志、电视节目、影片、图书、地图、展览、活动、音乐、教育出版课程、互动多媒体、授权商品等介质来呈现我们的世界。\n\n" +
                    "美国《国家地理》杂志是美国国家地理学会旗舰刊物，在全球以英文及其他40余种语言版本在80多个国家和地区发行，每月有6000万读者阅读。美国国家地理频道以近40种语言在全球171个国家和地区进入亿万家庭。美国国家地理学会在全球范围赞助的科学、探险、教育及保护活动逾万。\n\n" +
                    "美国《国家地理》杂志国内唯一授权期刊《晨光》杂志每月同步刊出 美国《国家地理》杂志原版内容及本土原创报导，以独特视角、高质量影像、真实故事诠释科学探索精神。\n\n" +
                    "美国《国家地理》中文网与美国国家地理官方网站同步更新，将整个世界实时在线呈现在数字用户眼前。");
        }else {
            ((TextView) findViewById(R.id.title)).setText("联系我们");

            aboutText.setText("《晨光》杂志社\n" +
                    "地址：示例市示例区示例路1号示例大厦1层《晨光》杂志社\n" +
                    "邮编：000000\n" +
                    "Email：contact@magazine.example\n" +
                    "如果您对《晨光》有任何意见、建议、疑问，请通过以下方式联系我们：\n" +
                    "内容创意部：\n" +
                    "服务电话：010-0000 0001\n" +
                    "产品运营部：\n" +
                    "服务电话：010-0000 0002\n" +
                    "整合营销部：\n" +
                    "广告热线：010-0000 0003\n" +
                    "市场热线：010-0000 0004\n" +
                    "发行总经销：示例书刊发行有限公司\n" +
                    "发行热线：010-0000 0005\n" +
                    "如果您对《晨光》杂志订阅有任何意见、建议、疑问，请通过以下方式联系示例集团订阅中心：\n" +
                    "服务电话：（北京）010-00000006\n" +
                    "24小时传真：（北京）010-00000007\n" +
                    "Email：service@subscription.example");
        }

    }

    @Override
    public void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Stored for initData, which fills it after this method has run.
        aboutText= (TextView) findViewById(R.id.abooutTv);


    }

    @Override
    public int getLayoutId() {
        return R.layout.about_layout;
    }
}
