/*
 * Holds one company entry from the company list response: compno is exposed as value, compname as
 * name, and isChecked marks whether its list row is selected.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

public class CompanyValueBean {

    public String compno;

    public String compname;

	/**
	 * 是否已选ListView
	 */
	public boolean isChecked;

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

    public String getValue() {
        return compno;
    }

    public void setValue(String compno) {
        this.compno = compno;
    }

    public String getName() {
        return compname;
    }

    public void setName(String compname) {
        this.compname = compname;
    }
}
