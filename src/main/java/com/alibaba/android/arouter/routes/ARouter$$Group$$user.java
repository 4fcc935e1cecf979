/*
 * Registers the routes of the user group. Each put keys a path to a RouteMeta that tells the
 * ARouter library which activity or fragment to open, with group user, priority -1 and an extra
 * value. The router calls loadInto on the first navigation to a path whose first segment is user.
 * After that, each request is resolved by looking up the full path in the atlas map, so callers
 * must match the key string exactly. Thirty-seven entries target activities and two target
 * fragments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvirio.palmteacher.teacher.user.account.BindAccountActivity;
import com.obvirio.palmteacher.teacher.user.account.BindingPayAccountActivity;
import com.obvirio.palmteacher.teacher.user.account.LoginActivity;
import com.obvirio.palmteacher.teacher.user.account.MyPointRecordActivity;
import com.obvirio.palmteacher.teacher.user.account.RegisterActivity;
import com.obvirio.palmteacher.teacher.user.account.RetrievePwdActivity;
import com.obvirio.palmteacher.teacher.user.account.StateNotificationActivity;
import com.obvirio.palmteacher.teacher.user.account.SupplementDataActivity;
import com.obvirio.palmteacher.teacher.user.complain.ComplainDetailActivity;
import com.obvirio.palmteacher.teacher.user.complain.MyComplainActivity;
import com.obvirio.palmteacher.teacher.user.complain.PostAppealActivity;
import com.obvirio.palmteacher.teacher.user.general.AboutActivity;
import com.obvirio.palmteacher.teacher.user.general.AddressMapSelectActivity;
import com.obvirio.palmteacher.teacher.user.general.AgencyListActivity;
import com.obvirio.palmteacher.teacher.user.general.FavoSelectionActivity;
import com.obvirio.palmteacher.teacher.user.general.GeneralInputActivity;
import com.obvirio.palmteacher.teacher.user.general.MyIncomeActivity;
import com.obvirio.palmteacher.teacher.user.general.MyTaskActivity;
import com.obvirio.palmteacher.teacher.user.general.SettingActivity;
import com.obvirio.palmteacher.teacher.user.general.SysMessageActivity;
import com.obvirio.palmteacher.teacher.user.home.MessageIndexFragment;
import com.obvirio.palmteacher.teacher.user.home.PersonalCenterFragment;
import com.obvirio.palmteacher.teacher.user.order.MyOrderActivity;
import com.obvirio.palmteacher.teacher.user.order.MyOrderIndexActivity;
import com.obvirio.palmteacher.teacher.user.order.OrderDetailActivity;
import com.obvirio.palmteacher.teacher.user.order.PayOrMakeOrderActivity;
import com.obvirio.palmteacher.teacher.user.promotion.ApplyPromotionActivity;
import com.obvirio.palmteacher.teacher.user.reserve.MyReservationActivity;
import com.obvirio.palmteacher.teacher.user.reserve.MyReservationDetailActivity;
import com.obvirio.palmteacher.teacher.user.social.ChatActivity;
import com.obvirio.palmteacher.teacher.user.account.InstSelectOrAddActivity;
import com.obvirio.palmteacher.teacher.user.account.BindNavigationActivity;
import com.obvirio.palmteacher.teacher.user.live.MyLiveActivity;
import com.obvirio.palmteacher.teacher.user.live.ApplyLiveActivity;
import com.obvirio.palmteacher.teacher.user.live.BuyLiveDurationActivity;
import com.obvirio.palmteacher.teacher.user.live.LiveConfigActivity;
import com.obvirio.palmteacher.teacher.user.live.LivePushActivity;
import com.obvirio.palmteacher.teacher.user.upload.UploadIndexActivity;
import com.obvirio.palmteacher.teacher.user.upload.UploadActivity;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The arguments follow the same order in every entry: type, target class, path, group,
        // parameter types (null, so none are declared), priority -1 and extra value. Keeping the
        // group equal to the first path segment keeps each entry in the group the router loads for
        // it.
        atlas.put("/user/aboutactivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/user/aboutactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/addrmapselectactivity", RouteMeta.build(RouteType.ACTIVITY, AddressMapSelectActivity.class, "/user/addrmapselectactivity", "user", null, -1, Integer.MIN_VALUE));
        // The key names a different step than the class. A request for /user/afterregisteractivity
        // opens StateNotificationActivity, so a search by class name will not find this route.
        atlas.put("/user/afterregisteractivity", RouteMeta.build(RouteType.ACTIVITY, StateNotificationActivity.class, "/user/afterregisteractivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/agencylistactivity", RouteMeta.build(RouteType.ACTIVITY, AgencyListActivity.class, "/user/agencylistactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/applypromotionactivity", RouteMeta.build(RouteType.ACTIVITY, ApplyPromotionActivity.class, "/user/applypromotionactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/bindaccountactivity", RouteMeta.build(RouteType.ACTIVITY, BindAccountActivity.class, "/user/bindaccountactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/bindingpayaccountactivity", RouteMeta.build(RouteType.ACTIVITY, BindingPayAccountActivity.class, "/user/bindingpayaccountactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/chatactivity", RouteMeta.build(RouteType.ACTIVITY, ChatActivity.class, "/user/chatactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/complaindetailactivity", RouteMeta.build(RouteType.ACTIVITY, ComplainDetailActivity.class, "/user/complaindetailactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/favoselectionactivty", RouteMeta.build(RouteType.ACTIVITY, FavoSelectionActivity.class, "/user/favoselectionactivty", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/generalinputactivity", RouteMeta.build(RouteType.ACTIVITY, GeneralInputActivity.class, "/user/generalinputactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/loginactivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/user/loginactivity", "user", null, -1, Integer.MIN_VALUE));
        // The map key keeps the capital F, but the stored path is all lower case. A String-keyed
        // lookup is case-sensitive, so /user/messagefragment does not match this key, and only
        // /user/messageFragment does. Navigation returns a MessageIndexFragment instance.
        atlas.put("/user/messageFragment", RouteMeta.build(RouteType.FRAGMENT, MessageIndexFragment.class, "/user/messagefragment", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/mycomplainactivity", RouteMeta.build(RouteType.ACTIVITY, MyComplainActivity.class, "/user/mycomplainactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/myincomeactivity", RouteMeta.build(RouteType.ACTIVITY, MyIncomeActivity.class, "/user/myincomeactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/myorderactivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderActivity.class, "/user/myorderactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/myorderindexactivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderIndexActivity.class, "/user/myorderindexactivity", "user", null, -1, Integer.MIN_VALUE));
        // This is the only user entry with extra value 100. All the others carry
        // Integer.MIN_VALUE, so code that branches on the extra value treats this route
        // differently.
        atlas.put("/user/mypointrecordactivity", RouteMeta.build(RouteType.ACTIVITY, MyPointRecordActivity.class, "/user/mypointrecordactivity", "user", null, -1, 100));
        atlas.put("/user/myreservationactivity", RouteMeta.build(RouteType.ACTIVITY, MyReservationActivity.class, "/user/myreservationactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/myreservationdetailactivity", RouteMeta.build(RouteType.ACTIVITY, MyReservationDetailActivity.class, "/user/myreservationdetailactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/mytaskactivity", RouteMeta.build(RouteType.ACTIVITY, MyTaskActivity.class, "/user/mytaskactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/orderdetailactivity", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/user/orderdetailactivity", "user", null, -1, Integer.MIN_VALUE));
        // The path says payandmake while the class is PayOrMakeOrderActivity. Callers navigate by
        // the path string, so renaming the class alone leaves every caller working.
        atlas.put("/user/payandmakeorderactivity", RouteMeta.build(RouteType.ACTIVITY, PayOrMakeOrderActivity.class, "/user/payandmakeorderactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/postappealactivity", RouteMeta.build(RouteType.ACTIVITY, PostAppealActivity.class, "/user/postappealactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/registeractivity", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/user/registeractivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/retrievepwdactivity", RouteMeta.build(RouteType.ACTIVITY, RetrievePwdActivity.class, "/user/retrievepwdactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/settingactivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/user/settingactivity", "user", null, -1, Integer.MIN_VALUE));
        // The key shortens the class name: supplementactivity leads to SupplementDataActivity.
        atlas.put("/user/supplementactivity", RouteMeta.build(RouteType.ACTIVITY, SupplementDataActivity.class, "/user/supplementactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/sysmessageactivity", RouteMeta.build(RouteType.ACTIVITY, SysMessageActivity.class, "/user/sysmessageactivity", "user", null, -1, Integer.MIN_VALUE));
        // As with the message fragment, the key is mixed case (teacherPersonFragment) while the
        // path field is lower case. Only the exact key finds PersonalCenterFragment, which is
        // returned as an instance to be attached by the caller.
        atlas.put("/user/teacherPersonFragment", RouteMeta.build(RouteType.FRAGMENT, PersonalCenterFragment.class, "/user/teacherpersonfragment", "user", null, -1, Integer.MIN_VALUE));
        // The path wording is reversed from the class: selectinstactivity opens
        // InstSelectOrAddActivity.
        atlas.put("/user/selectinstactivity", RouteMeta.build(RouteType.ACTIVITY, InstSelectOrAddActivity.class, "/user/selectinstactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/bindnaviactivity", RouteMeta.build(RouteType.ACTIVITY, BindNavigationActivity.class, "/user/bindnaviactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/myliveactivity", RouteMeta.build(RouteType.ACTIVITY, MyLiveActivity.class, "/user/myliveactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/applyliveactivity", RouteMeta.build(RouteType.ACTIVITY, ApplyLiveActivity.class, "/user/applyliveactivity", "user", null, -1, Integer.MIN_VALUE));
        // Both the key and the path keep the capital D, so they agree. A request must still spell
        // buyliveDurationactivity with that exact casing to reach BuyLiveDurationActivity.
        atlas.put("/user/buyliveDurationactivity", RouteMeta.build(RouteType.ACTIVITY, BuyLiveDurationActivity.class, "/user/buyliveDurationactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/liveconfigactivity", RouteMeta.build(RouteType.ACTIVITY, LiveConfigActivity.class, "/user/liveconfigactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/livepushactivity", RouteMeta.build(RouteType.ACTIVITY, LivePushActivity.class, "/user/livepushactivity", "user", null, -1, Integer.MIN_VALUE));
        atlas.put("/user/uploadindexactivity", RouteMeta.build(RouteType.ACTIVITY, UploadIndexActivity.class, "/user/uploadindexactivity", "user", null, -1, Integer.MIN_VALUE));
        // Map.put replaces any earlier value for the same key, so a repeated path would keep only
        // the later entry. Every key in this method is distinct, so each of the 39 routes
        // survives.
        atlas.put("/user/uploadactivity", RouteMeta.build(RouteType.ACTIVITY, UploadActivity.class, "/user/uploadactivity", "user", null, -1, Integer.MIN_VALUE));
    }
}
