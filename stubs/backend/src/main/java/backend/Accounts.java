/*
 * Fills the backend's action table with account operations keyed "module/action": each lambda
 * reads request fields, changes Backend's shared in-memory maps (users, sessions, verifyCodes,
 * insts, sms) and returns reply data or throws Backend.Refusal with a code and message, and
 * handleApi runs them one at a time under the Backend lock. Sign-up needs the code that
 * appgetverifycode stored for the same phone and removes it, then registers a chat account through
 * prosodyctl and seeds the new user through Orders, Edu and Lives. Login drops the user's previous
 * token from sessions before adding a new one, so only the newest token stays valid, and actions
 * that need a caller find it through b.session. perfectInfo creates or edits an institution and
 * sets its state back to 1, and updateUserToken accepts only an institution the caller owns whose
 * state is 2.
 */
package backend;

import com.obvirio.common.utils.SecurityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's account side: server config, sign-up with an SMS code, password login and
 * third-party login (3007 when the third-party id is bound to no account), password reset,
 * logout, institutions with their review state (1 pending, 2 passed, 3 rejected, 4 lacking data),
 * agencies, course types and uploads.
 */
final class Accounts {

    static final int CODE_WRONG_PASSWORD = 3001;
    static final int CODE_NOT_BOUND = 3007;

    private Accounts() {
    }

    /**
     * Gives the user the chat account that a real backend keeps beside each account, on this
     * machine's prosody (prosody/start), with the clear password the app logs in to chat with.
     */
    static void chatAccount(Backend.User user) {
        try {
            Process p = new ProcessBuilder("prosodyctl", "register", user.account, "im.xmpp-host.example",
                    SecurityUtils.decryptFromHex(user.password)).redirectErrorStream(true).start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("prosodyctl register " + user.account + " failed");
            }
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException("no chat server on this machine: run prosody/start", e);
        }
    }

    static void register(final Backend b) {
        b.actions.put("appmodule/appgetserverconfig", r -> Backend.map("name", "teacher", "resourcePath",
                b.resourceUrl(), "sitePath", b.url(), "dynamicPath", b.url(), "disabled", false));

        b.actions.put("usermodule/appgetverifycode", r -> {
            String phone = r.need("mobilephone");
            if (byTel(b, phone) != null) {
                throw new Backend.Refusal(3002, "该手机号已注册");
            }
            String code = String.format("%06d", b.random.nextInt(1000000));
            b.verifyCodes.put(phone, code);
            b.sms.put(phone, code);
            return null;
        });

        b.actions.put("usermodule/appregister", r -> {
            String account = r.need("name");
            String password = r.need("password");
            String type = r.get("accountType");
            String thirdId = r.get("account");
            Backend.User user = b.users.get(account);
            boolean third = type != null && !"normal".equals(type);
            if (user != null && third && r.get("tel") == null) {
                // binding a third-party id to an existing account
                if (!user.password.equals(password)) {
                    throw new Backend.Refusal(CODE_WRONG_PASSWORD, "账号或密码错误");
                }
            } else {
                if (user != null) {
                    throw new Backend.Refusal(3003, "该账号已存在");
                }
                String tel = r.need("tel");
                if (!r.need("verifycode").equals(b.verifyCodes.get(tel))) {
                    throw new Backend.Refusal(3004, "验证码错误");
                }
                b.verifyCodes.remove(tel);
                user = new Backend.User();
                user.id = b.newId();
                user.account = account;
                user.password = password;
                user.tel = tel;
                b.users.put(account, user);
                chatAccount(user);
                Orders.seed(b, user);
                Edu.seed(b, user);
                Lives.seed(b, user);
            }
            if (third && thirdId != null) {
                user.thirdIds.put(type, thirdId);
            }
            return null;
        });

        b.actions.put("usermodule/applogin", r -> {
            String type = r.need("type");
            Backend.User user;
            if ("normal".equals(type)) {
                user = b.users.get(r.need("name"));
                if (user == null || !user.password.equals(r.need("password"))) {
                    throw new Backend.Refusal(CODE_WRONG_PASSWORD, "账号或密码错误");
                }
            } else {
                user = byThirdId(b, type, r.need("account"));
                if (user == null) {
                    throw new Backend.Refusal(CODE_NOT_BOUND, "该第三方账号未绑定");
                }
            }
            b.sessions.remove(String.valueOf(user.token));
            user.token = UUID.randomUUID().toString().replace("-", "");
            b.sessions.put(user.token, user);
            return Backend.map("name", user.account, "userId", user.id, "userType", "teacher",
                    "userToken", user.token, "pw", user.password);
        });

        b.actions.put("usermodule/resetpw", r -> {
            Backend.User user = byTel(b, r.need("name"));
            if (user == null) {
                throw new Backend.Refusal(3005, "该手机号未注册");
            }
            String password = String.format("%08d", b.random.nextInt(100000000));
            user.password = SecurityUtils.encryptToHex(password);
            chatAccount(user);
            b.sms.put(user.tel, password);
            return null;
        });

        b.actions.put("usermodule/applogout", r -> {
            b.sessions.remove(b.session(r).token);
            return null;
        });

        b.actions.put("palmteachermodule/userorglist", r -> {
            Backend.User user = b.session(r);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> inst : b.insts.values()) {
                if (inst.get("userId").equals(user.id)) {
                    mine.add(inst);
                }
            }
            // In the order they were applied for.
            mine.sort((a, c) -> Integer.compare(((Number) a.get("ptId")).intValue(), ((Number) c.get("ptId")).intValue()));
            return mine;
        });

        b.actions.put("usermodule/updateUserToken", r -> {
            Backend.User user = b.session(r);
            Map<String, Object> inst = b.insts.get(r.number("ptId", -1));
            if (inst == null || !inst.get("userId").equals(user.id) || !Integer.valueOf(2).equals(inst.get("state"))) {
                throw new Backend.Refusal(3006, "该机构不可选择");
            }
            user.selectedInst = (Integer) inst.get("ptId");
            return null;
        });

        b.actions.put("appmodule/orgdetail", r -> {
            Map<String, Object> inst = b.insts.get(r.number("orgId", -1));
            if (inst == null) {
                throw new Backend.Refusal(3008, "机构不存在");
            }
            return inst;
        });

        b.actions.put("palmteachermodule/perfectInfo", r -> {
            Backend.User user = b.session(r);
            int ptId = r.number("ptId", -1);
            Map<String, Object> inst = b.insts.get(ptId);
            if (inst == null) {
                ptId = b.newId();
                inst = Backend.map("id", ptId, "ptId", ptId, "userId", user.id);
                b.insts.put(ptId, inst);
            } else if (!inst.get("userId").equals(user.id)) {
                throw new Backend.Refusal(3006, "无权修改该机构");
            }
            inst.put("orgName", r.need("orgName"));
            inst.put("name", r.get("orgName"));
            inst.put("orgType", Boolean.parseBoolean(r.get("orgType")));
            inst.put("headname", r.get("headName"));
            inst.put("alipayAccount", r.get("alipayAccount"));
            inst.put("address", r.get("addr"));
            inst.put("tel", r.get("tel"));
            inst.put("chara", r.get("character"));
            inst.put("headPicFront", r.get("headPicFront"));
            inst.put("headPicReverse", r.get("headPicReverse"));
            inst.put("headPicHold", r.get("headPicHold"));
            inst.put("headCertificateNo", r.get("headCertificateNo"));
            inst.put("file", r.get("file"));
            inst.put("agencyId", r.number("agencyId", -1));
            for (Map<String, Object> agency : b.agencies) {
                if (((Number) agency.get("id")).intValue() == r.number("agencyId", -1)) {
                    inst.put("agencyName", agency.get("name"));
                }
            }
            inst.put("schoolAge", r.get("schoolAge"));
            inst.put("sketch", r.get("sketch"));
            inst.put("photo", r.get("photo"));
            inst.put("lat", Double.parseDouble(r.fields.getOrDefault("lat", "0")));
            inst.put("lng", Double.parseDouble(r.fields.getOrDefault("lng", "0")));
            List<Map<String, Object>> types = new ArrayList<>();
            if (r.get("courseTypeIds") != null) {
                for (String id : r.get("courseTypeIds").split(",")) {
                    Map<String, Object> type = courseType(b, Integer.parseInt(id));
                    types.add(Backend.map("typeId", Integer.parseInt(id), "typeName", type == null ? "" : type.get("name"),
                            "major", id.equals(r.get("majorCourseTypeId"))));
                }
            }
            inst.put("courseTypeList", types);
            inst.put("state", 1);
            return null;
        });

        b.actions.put("palmteachermodule/agencyList", r -> Backend.page(b.agencies, r.number("page_index", 1)));

        // No pid: the top level; pid 0: every level; else the children of pid.
        b.actions.put("appmodule/coursetype", r -> {
            int pid = r.number("pid", -1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> type : b.courseTypes) {
                if (pid == 0 || ((Number) type.get("pid")).intValue() == pid) {
                    list.add(type);
                }
            }
            return list;
        });

        b.actions.put("usermodule/upload", r -> {
            b.session(r);
            if (r.files.isEmpty()) {
                throw new Backend.Refusal(400, "没有文件");
            }
            StringBuilder paths = new StringBuilder();
            for (int i = 0; i < r.files.size(); i++) {
                paths.append(i > 0 ? "," : "").append(b.store(r.files.get(i), r.fileNames.get(i)));
            }
            return paths.toString();
        });
    }

    /** The reviewer's verdict on an institution (another app gives it on the real server). */
    static void review(Backend b, int ptId, int state) {
        b.insts.get(ptId).put("state", state);
    }

    static Map<String, Object> courseType(Backend b, int id) {
        for (Map<String, Object> type : b.courseTypes) {
            if (((Number) type.get("id")).intValue() == id) {
                return type;
            }
        }
        return null;
    }

    private static Backend.User byTel(Backend b, String tel) {
        for (Backend.User user : b.users.values()) {
            if (tel.equals(user.tel)) {
                return user;
            }
        }
        return null;
    }

    private static Backend.User byThirdId(Backend b, String type, String id) {
        for (Backend.User user : b.users.values()) {
            if (id.equals(user.thirdIds.get(type))) {
                return user;
            }
        }
        return null;
    }
}
