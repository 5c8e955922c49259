package plug.feedback.activity;

/**
 * 意见反馈（"我的"-反馈问题）：即反馈表单MineReport
 */
public class Feedback extends MineReport {
}
