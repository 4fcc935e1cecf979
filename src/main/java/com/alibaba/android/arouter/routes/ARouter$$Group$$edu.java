/*
 * Registers the ten routes of the edu group with the ARouter library. Each put maps a path string
 * to a RouteMeta that names the target class, its kind, group, priority and extra value. The
 * router runs loadInto to fill its shared atlas map the first time it needs a path whose group is
 * edu. Later navigation looks the RouteMeta up by the exact path. Eight targets are activities and
 * two are fragments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvirio.palmteacher.teacher.edu.comment.CommentDetailActivity;
import com.obvirio.palmteacher.teacher.edu.comment.CommentListActivity;
import com.obvirio.palmteacher.teacher.edu.edu.ActOrContestDetailActivity;
import com.obvirio.palmteacher.teacher.edu.edu.CourseDetailActivity;
import com.obvirio.palmteacher.teacher.edu.edu.RecruitDetailActivity;
import com.obvirio.palmteacher.teacher.edu.home.EduTabFragment;
import com.obvirio.palmteacher.teacher.edu.home.StudyCommunityFragment;
import com.obvirio.palmteacher.teacher.edu.social.PostCommunityActivity;
import com.obvirio.palmteacher.teacher.edu.social.UserInfoActivity;
import com.obvirio.palmteacher.teacher.edu.social.UserSearchActivity;

import java.util.Map;

public class ARouter$$Group$$edu implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // RouteMeta.build takes the type, target class, path, group, parameter-type map, priority
        // and extra value. Here the path repeats the key, edu matches the first path segment, null
        // declares no parameter types, -1 is the priority and Integer.MIN_VALUE is the extra value
        // carried when none is set.
        atlas.put("/edu/actdetailactivity", RouteMeta.build(RouteType.ACTIVITY, ActOrContestDetailActivity.class, "/edu/actdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
        atlas.put("/edu/commentdetailactivity", RouteMeta.build(RouteType.ACTIVITY, CommentDetailActivity.class, "/edu/commentdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
        atlas.put("/edu/commentlistactivity", RouteMeta.build(RouteType.ACTIVITY, CommentListActivity.class, "/edu/commentlistactivity", "edu", null, -1, Integer.MIN_VALUE));
        atlas.put("/edu/coursedetailactivity", RouteMeta.build(RouteType.ACTIVITY, CourseDetailActivity.class, "/edu/coursedetailactivity", "edu", null, -1, Integer.MIN_VALUE));
        // The path does not need to match the class name: this path opens UserInfoActivity.
        atlas.put("/edu/friendinfoactivity", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/edu/friendinfoactivity", "edu", null, -1, Integer.MIN_VALUE));
        // A FRAGMENT route returns an instance of EduTabFragment from navigation instead of
        // starting a screen, so the caller must attach it.
        atlas.put("/edu/homefragment", RouteMeta.build(RouteType.FRAGMENT, EduTabFragment.class, "/edu/homefragment", "edu", null, -1, Integer.MIN_VALUE));
        // This is the only edu entry whose extra value is 100 instead of Integer.MIN_VALUE, so
        // interceptors that read the extra value can tell it apart.
        atlas.put("/edu/postcommunityactivity", RouteMeta.build(RouteType.ACTIVITY, PostCommunityActivity.class, "/edu/postcommunityactivity", "edu", null, -1, 100));
        atlas.put("/edu/recruitdetailactivity", RouteMeta.build(RouteType.ACTIVITY, RecruitDetailActivity.class, "/edu/recruitdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
        atlas.put("/edu/studycommunityfragment", RouteMeta.build(RouteType.FRAGMENT, StudyCommunityFragment.class, "/edu/studycommunityfragment", "edu", null, -1, Integer.MIN_VALUE));
        atlas.put("/edu/usersearchactivity", RouteMeta.build(RouteType.ACTIVITY, UserSearchActivity.class, "/edu/usersearchactivity", "edu", null, -1, Integer.MIN_VALUE));
    }
}
