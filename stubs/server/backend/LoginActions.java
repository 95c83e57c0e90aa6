/*
 * Part of the backend replacement (see BackendServer): sign-in against the users of the data
 * ("users" [{loginname, password, userid, username, orgno, orgname}]).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public class LoginActions implements BackendServer.Area {
    @Override
    public void register(BackendServer server) {
        Store store = server.store;
        server.action("login", r -> {
            JSONObject user = store.find("users", "loginname", r.str("username"));
            if (user == null || !user.getString("password").equals(r.str("password"))) {
                return Store.map("result", "fail", "message", "用户名或密码错误");
            }
            return Store.map("result", "success", "userid", user.getString("userid"), "username", user.getString("username"),
                    "orgno", user.getString("orgno"), "orgname", user.getString("orgname"));
        });
    }
}
