/*
 * Builds mission-module form parameters and returns MissionService Flowables: claimReward asks for
 * the reward of a given type and shareMission fetches share info. Both always send module, app
 * token, user token, action and type.
 */
package com.obvirio.mission;

import com.obvirio.common.base.model.BaseModel;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.net.HttpHelper;

import io.reactivex.Flowable;

import java.util.HashMap;

public class MissionModel extends BaseModel {
    public Flowable<BaseHttpResult> claimReward(String userToken, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "missionmodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", userToken);
        params.put("action", "getreward");
        params.put("type", type);

        return HttpHelper.getInstance().createService(MissionService.class).getReward(params);
    }

    /**
     * A newsID of 0 sends no "id" field, e.g. 0 shares by type alone while 12 adds id=12.
     */
    public Flowable<BaseHttpResult<ShareEntity>> shareMission(String userToken, String type, int newsID) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "missionmodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", userToken);
        params.put("action", "share");
        if (newsID != 0) {
            params.put("id", newsID);
        }
        params.put("type", type);

        return HttpHelper.getInstance().createService(MissionService.class).getShareInfo(params);
    }

}
