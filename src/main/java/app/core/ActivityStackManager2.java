package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity栈管理器，单例模式
 */
public class ActivityStackManager2
{
	
	private static final String TAG = ActivityStackManager2.class.getSimpleName();
	
	private static ActivityStackManager2 INSTANCE = new ActivityStackManager2();

	// 存放当前正在运行的Activity的弱引用集合
	private Stack<WeakReference<Activity>> activityStack;
	
	private ActivityStackManager2()
	{
		activityStack = new Stack<WeakReference<Activity>>();
	}

	public static ActivityStackManager2 getInstance()
	{
		return INSTANCE;
	}

	/**
	 * 得到栈顶Activity
	 * @return 当前栈顶Activity
	 */
	public Activity getTopActivity()
	{
		Logger5.log(TAG, "mActivityStartList = ");
		return activityStack.isEmpty() ? null : activityStack.peek().get();
	}

	/**
	 * 入栈，即加入当前启动的Activity到栈顶
	 * @param activity 启动的activity
	 */
	public void pushActivity(Activity activity)
	{
		Logger5.log(TAG, "onStartActivity = ");
		activityStack.push(new WeakReference<Activity>(activity));
	}

	/**
	 * 出栈，从栈中移除销毁的Activity（不一定在栈顶）
	 * @param activity 销毁的activity
	 */
	public void popActivity(Activity activity)
	{
		Logger5.log(TAG, "onDestoryActivity = ");
		if (activityStack.isEmpty() == false)
		{
			for (int i = activityStack.size() - 1; i >= 0; i--)
			{
				if (activityStack.get(i).get() == activity)
				{
					activityStack.remove(i);
					break;
				}
			}
		}
	}
	
}
