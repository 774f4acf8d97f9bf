/*
 * Shows a read-only terms screen for one exchange-shop goods kind, chosen by the "goodsType"
 * intent extra. onCreate reads the extra first. If it is present, initViews binds the views and
 * fills the content view with one of three fixed texts. If it is missing, a toast is shown and the
 * activity closes. The back button is the only click target, and it ends the activity.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;

public class VShopQuanYiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView contentView;
    /**
     * Only the codes "1", "2" and "3" have a text. Any other non-empty code leaves the content
     * view with whatever the layout defines.
     */
    private String goodsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_shop_quan_yi_layout);
        goodsType = getIntent().getStringExtra("goodsType");
        // TextUtils.isEmpty treats a null extra and "" alike. Both cases end the screen before
        // initViews runs, so initViews can call goodsType.equals without a null check.
        if(!TextUtils.isEmpty(goodsType)) {
            initViews();
        }else{
            showToastSLong("未找到该商品权益");
            // The layout is already inflated at this point, but the activity closes without
            // binding any views or listeners.
            finish();
        }
    }

    private void initViews(){
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);

        titleView.setText("权益详情");
        backButton.setOnClickListener(this);

        // Code "1" gets notes for shipped goods (delivery, no returns, no invoice), "2" the rules
        // for redeeming a data pack, and "3" notes for a voucher with a validity period.
        if(goodsType.equals("1")) {
            contentView.setText("1.购买须知\n" +
                    "请您在兑换前仔细阅读商品介绍后进行选择\n" +
                    "所有图片仅供参考，请以实物为准\n" +
                    "\n" +
                    "2.关于收货\n" +
                    "商品兑换后7-10天内发货，如遇法定节假日或者大型活动发货时间将顺延\n" +
                    "请尽量由本人签收，并在快递员前开箱验货，确认无误后签名验收\n" +
                    "\n" +
                    "3.关于退货\n" +
                    "商品一经兑换，不予退货\n" +
                    "\n" +
                    "4.关于发票\n" +
                    "V值所兑换的商品不予提供发票");
        }else if(goodsType.equals("2")){
            contentView.setText("兑换说明\n" +
                    "1.每个12304账号每月可以兑换1次100M通用流量直充包。\n" +
                    "\n" +
                    "2.兑换成功后，中国移动将以短信形式通知您，生效时间以短信提示为准，敬请留意。流量包成功兑换后立即生效，当月有效，不自动续订。如有疑问，请拨打中国移动客服电话10086咨询。\n" +
                    "\n" +
                    "3.12304通用流量直充包优先级高于通用流量月包、套餐内通用流量。\n" +
                    "\n" +
                    "4.本流量包不具备提速功能，己达量降速用户订购后无法提速。如有疑问，请拨打中国移动客服电话10086咨询。\n" +
                    "\n" +
                    "注意事项\n" +
                    "1.您使用V值商城兑换的流量包将充值到当前12304帐号的绑定手机号码，不可修改。\n" +
                    "\n" +
                    "2.部分用户可能存在因产品(如与WAP不限量套餐互斥)、活动冲突等问题导致不能兑换流量，最终能否参与以系统实际办理为准。\n" +
                    "\n" +
                    "3.上述流量不可结转，不可多终端共享(即:主副卡不可共享)，不可转赠至其他用户，兑换成功后不可退订。\n" +
                    "\n" +
                    "4.由于系统维护原因，每日23:00-次日7:00不可兑换\n" +
                    "\n" +
                    "5.为避免流量包延迟生效，不建议您月末时进行兑换。\n" +
                    "\n" +
                    "6.平台被封禁的用户无法参与兑换。\n" +
                    "\n" +
                    "7.您兑换的全国通用流量使用范围不包括手机号码处于国际或港澳台地区漫游状态下产生的流量。\n" +
                    "\n" +
                    "8.关于免流量如有疑问请咨询中国移动客服:10086。");
        }else if(goodsType.equals("3")){
            contentView.setText("1.购买须知\n" +
                    "请您在兑换前仔细阅读商品介绍进行选择所有图片仅供参考，请以实物为准\n" +
                    "\n" +
                    "2.关于退货\n" +
                    "商品一经兑换，不予退货\n" +
                    "\n" +
                    "3.关于发票\n" +
                    "V值所兑换的商品不予提供发票\n" +
                    "\n" +
                    "4.有效期\n" +
                    "此卡券有效期至2023年4月30日");
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so every other id is
        // ignored.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
