package cn.seltaren.ttczq1;

public class GameActivity extends BaseActivity {
}
