/*
 * Shows the user's modules as a grid built from the server's menu for their organisation, reloaded
 * on every resume. loadMenu posts the organisation number to getModuleMenu and passes the "menu"
 * array to Modules.getAvailableModule, whose items fill the fragment's adapter. moduleGrid builds
 * a grid for any adapter and wires its taps, so the same code serves the top grid and each menu
 * dialog. A tap on a plain module starts its screen by url; a tap on a menu opens a dialog holding
 * a grid of its sub-modules, where taps follow the same rule.
 */
package net.telvonix.gdswny.ui.expand;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.config.Modules;
import net.telvonix.gdswny.entity.ModuleItem;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 应用：业务模块列表. The user's module menu from the server, as a grid: a module opens its screen,
 * a menu shows its sub-modules.
 */
public class DiscoverFragment extends Fragment {
    /**
     * Replaced on each view creation; loadMenu's callback reads this field when the answer
     * arrives, so it fills the current adapter.
     */
    private ModuleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, which comes before onResume's first loadMenu call into
        // Modules.getAvailableModule.
        Modules.init(getActivity());
        adapter = new ModuleAdapter(getActivity());
        return moduleGrid(inflater, container, adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Again on each return: the badges count what waits for the user.
        loadMenu();
    }

    private void loadMenu() {
        // The base parameters come from App.ctx.getParams_2; only the organisation number is added
        // here.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getModuleMenu"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // The whole item list is replaced; an error such as bad JSON or a
                            // missing "menu" array lands in the catch and leaves the old items
                            // shown.
                            adapter.setObjects(Modules.getAvailableModule(object.getJSONArray("menu"), true));
                        } catch (Exception e) {
                            Utils.toast("数据解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.toast("网络请求失败");
                    }
                });
    }

    /** The grid of the given modules; a tap opens a module or shows a menu's sub-modules. */
    private View moduleGrid(LayoutInflater inflater, ViewGroup container, final ModuleAdapter modules) {
        // The layout's root is itself the GridView; the container is null when the grid goes into
        // a dialog.
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_discover, container, false);
        grid.setAdapter(modules);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModuleItem item = modules.getItem(position);
                // Menus open a dialog instead of a screen, so their url is not used here.
                if (item.isMenu) {
                    showMenu(item);
                } else {
                    Modules.startActivityWithUrl(getActivity(), item.url);
                }
            }
        });
        return grid;
    }

    /**
     * The sub-modules get their own adapter, leaving the top grid's items untouched.
     */
    private void showMenu(ModuleItem menu) {
        ModuleAdapter subModules = new ModuleAdapter(getActivity());
        subModules.setObjects(menu.subModules);
        // The dialog's grid comes from moduleGrid, so a menu nested inside a menu opens another
        // dialog above this one.
        new AlertDialog.Builder(getActivity())
                .setTitle(menu.nodeNam)
                .setView(moduleGrid(LayoutInflater.from(getActivity()), null, subModules))
                .show();
    }

    /**
     * Shows a module's icon, name and badge; each call sets all three so a recycled cell keeps
     * nothing from its last item.
     */
    static class ModuleAdapter extends IBaseAdapter<ModuleItem> {
        private final Context context;

        ModuleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled cell is given, attaching nothing to the parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_discover_module, parent, false);
            }
            ModuleItem item = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.module_icon);
            // Menus carry a bitmap thumbnail, while modules use a drawable resource id.
            if (item.isMenu) {
                icon.setImageBitmap(item.thumbnail);
            } else {
                icon.setImageResource(item.imageId);
            }
            ((TextView) convertView.findViewById(R.id.module_name)).setText(item.nodeNam);
            TextView badge = (TextView) convertView.findViewById(R.id.module_badge);
            // Only a count above zero shows the badge, e.g. 3 shows "3" while 0 hides it; the text
            // is set either way.
            badge.setVisibility(item.badgeCount > 0 ? View.VISIBLE : View.GONE);
            badge.setText(String.valueOf(item.badgeCount));
            return convertView;
        }
    }
}
