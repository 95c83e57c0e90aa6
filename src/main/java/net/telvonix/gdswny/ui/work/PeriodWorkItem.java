package net.telvonix.gdswny.ui.work;

/**
 * Holds one meter-reading plan row. done is kept as a string while total is an int.
 */
public class PeriodWorkItem {
	public String sklno;// 抄表方案号
	public String sklnam; // 方案名
	public String ontime;// 抄表时间
	public int execdo; // 是否已处理
	public int total; // 项目总数
	public String done; // 已完成项
}
