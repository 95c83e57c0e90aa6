/*
 * Holds the static table of module labels and icons and the jump that opens WorkBillListActivity
 * for a module. Both the grid adapter and moduleJump index the table by grid position. The switch
 * cases must therefore stay in the same order as the table rows.
 */
package net.telvonix.gdswny.ui.workbill.module;

import android.content.Context;
import android.content.Intent;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.workbill.WorkBillListActivity;

public class ModuleListData {
    //两列分别为功能名称，功能图片
    public static int[][] modules = {
            {R.string.electric_1st, R.drawable.gzp},
            {R.string.electric_2nd, R.drawable.gzp},
            {R.string.RJ1, R.drawable.gzp},
            {R.string.RK1, R.drawable.gzp},
            {R.string.RJ2, R.drawable.gzp}
    };


    public static void moduleJump(Context mContext, int position) {
        Intent intent = new Intent(mContext, WorkBillListActivity.class);
        // Positions 0 to 4 each add a ticket type and a PGMID; any other position adds neither.
        switch (position) {
            case 0:
                intent.putExtra("ttkTyp", "DQ1");
                intent.putExtra("PGMID", "B1WOM51010");
                break;
            case 1:
                intent.putExtra("ttkTyp", "DQ2");
                intent.putExtra("PGMID", "B1WOM51011");
                break;
            case 2:
                intent.putExtra("ttkTyp", "RJ1");
                intent.putExtra("PGMID", "B1WOM51012");
                break;
            case 3:
                intent.putExtra("ttkTyp", "RK1");
                intent.putExtra("PGMID", "B1WOM51014");
                break;
            case 4:
                intent.putExtra("ttkTyp", "RJ2");
                intent.putExtra("PGMID", "B1WOM51013");
                break;
            default:
                break;
        }
        // billTyp carries the resolved label text, not the resource id; a position of 5 or more
        // fails here with an ArrayIndexOutOfBoundsException.
        intent.putExtra("billTyp", mContext.getResources().getString(modules[position][0]));
        mContext.startActivity(intent);
    }
}
