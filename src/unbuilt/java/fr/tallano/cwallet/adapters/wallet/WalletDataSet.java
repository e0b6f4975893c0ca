package fr.tallano.cwallet.adapters.wallet;

import fr.tallano.couponnetwork.cwallet.sdk.model.BasketItem;
import fr.tallano.couponnetwork.cwallet.sdk.model.Baskets;
import fr.tallano.couponnetwork.cwallet.sdk.model.Gain;
import fr.tallano.couponnetwork.cwallet.sdk.model.Reward;
import fr.tallano.couponnetwork.cwallet.sdk.model.Rewards;

import java.util.ArrayList;

/**
 * Ordered list behind the wallet view. Section lists and placeholder objects are found by identity
 * in getDataType, so each field instance must stay the one that sits in items.
 */
public class WalletDataSet
{
	// data types returned by getDataType()
	public static final int WALLET_SUMMARY_DATA_TYPE = 0;
	public static final int ACTIVATED_REWARDS_DATA_TYPE = 1;
	public static final int ONGOING_REWARD_DATA_TYPE = 2;
	public static final int ENABLE_NOTIFICATIONS_DATA_TYPE = 3;
	public static final int PAID_REWARDS_DATA_TYPE = 4;
	public static final int REFUSED_REWARDS_DATA_TYPE = 5;
	public static final int CONTACT_US_DATA_TYPE = 6;
	public static final int ACTIVATED_REWARDS_SKELETON_DATA_TYPE = 7;
	public static final int REWARDS_SKELETON_DATA_TYPE = 8;

	// to store wallet summary data
	private String timeInterval;
	private Gain rewardsSummary = new Gain();
	private boolean rewardsSummaryLoaded = false;

	// to store activated rewards and their updating status
	private Baskets activatedRewards = new Baskets();
	private boolean activatedRewardsLoaded = false;
	private Object activatedRewardsDummyObject = new Object(); // to store an item for activated rewards skeleton

	// to store detected rewards and their updating status
	private Object rewardsDummyObject = new Object(); // to store an item for rewards skeleton
	private boolean rewardsLoaded = false;
	private Rewards onGoingRewards = new Rewards();
	private String activateNotificationsString = "";
	private Rewards paidRewards = new Rewards();
	private Rewards refusedRewards = new Rewards();

	// to store 1 contact us item
	private Object contactUsDummyObject = new Object();

	// the data set is an ordered list of objects.
	// order matters and section headers / item views can be inserted between items. Dummy objects stand for the skeleton and contact us items.
	private ArrayList<Object> items;

	public WalletDataSet()
	{
		super();

		items = new ArrayList<Object>();

		// initialize data set with items always displayed
		items.add(this.rewardsSummary);
		// Start order: summary, activated skeleton, rewards skeleton, contact us. The setters
		// replace each skeleton with real data.
		items.add(this.activatedRewardsDummyObject);
		items.add(this.rewardsDummyObject);
		items.add(this.contactUsDummyObject);
	}

	public void setRewardsSummary(Gain rewardsSummary, String timeInterval, boolean loading)
	{
		// update data set
		items.remove(this.rewardsSummary);
		this.rewardsSummary = rewardsSummary;
		items.add(0, this.rewardsSummary);

		// special stuff for summary : time interval and loading
		this.timeInterval = timeInterval;
		this.rewardsSummaryLoaded = loading;
	}

	public void setActivatedRewards(Baskets activatedRewards)
	{
		// The list is cleared and refilled in place so the instance already in items, which
		// getDataType matches by identity, stays valid.
		this.activatedRewards.clear();
		items.remove(this.activatedRewardsDummyObject);

		if (activatedRewards.size() == 0) // only add for non empty lists. 
		{
			items.remove(this.activatedRewards);
		}
		else
		{
			this.activatedRewards.addAll(activatedRewards);
			if (!items.contains(this.activatedRewards))
				items.add(1, this.activatedRewards); // order matters and this section header is the second one
		}
		activatedRewardsLoaded = true;
	}

	public void setRewards(Rewards onGoingRewards, Rewards paidRewards, Rewards refusedRewards)
	{
		items.remove(this.rewardsDummyObject);

		// ongoing rewards
		items.removeAll(this.onGoingRewards);
		this.onGoingRewards.clear();
		if (onGoingRewards.size() != 0)
		{
			this.onGoingRewards.addAll(onGoingRewards);
			int insertLocation = 1;
			// Base is 2 while the activated section is shown or its skeleton is still there, else
			// 1.
			if (activatedRewards.size() > 0 || activatedRewardsLoaded == false)
				insertLocation = 2; // order matters depending on displayed header / errors views!
			items.addAll(insertLocation, this.onGoingRewards);
		}

		// paid rewards
		this.paidRewards.clear();
		if (paidRewards.size() == 0) // only add for non empty lists. 
		{
			items.remove(this.paidRewards);
		}
		else
		{
			this.paidRewards.addAll(paidRewards);
			if (!items.contains(this.paidRewards))
			{
				// warning: items addition is order dependant
				int location;
				if (activatedRewards.size() > 0 || activatedRewardsLoaded == false)
					location = 2;
				else
					location = 1;

				// Worked example: base 2, 3 ongoing rewards and a notifications item put the paid
				// section at index 2 + 3 + 1 = 6.
				if (this.onGoingRewards.size() > 0)
					location += onGoingRewards.size();
				if (activateNotificationsString.length() != 0)
					location++;

				items.add(location, this.paidRewards);
			}
		}

		// refused rewards
		this.refusedRewards.clear();
		if (refusedRewards.size() == 0) // only add for non empty lists. 
		{
			items.remove(this.refusedRewards);
		}
		else
		{
			this.refusedRewards.addAll(refusedRewards);
			if (!items.contains(this.refusedRewards))
			{
				// warning: items addition is order dependant
				int location;
				if (activatedRewards.size() > 0 || activatedRewardsLoaded == false)
					location = 2;
				else
					location = 1;

				if (this.onGoingRewards.size() > 0)
					location += onGoingRewards.size();
				if (activateNotificationsString.length() != 0)
					location++;
				// The refused section goes after the paid section when that one is shown.
				if (this.paidRewards.size() > 0)
					location++;

				items.add(location, this.refusedRewards);
			}
		}
		rewardsLoaded = true;
	}

	public void setActivateNotificationsString(String activateNotificationsString)
	{
		// The argument must not be null, since length() is called on it. A value that differs only
		// in case is ignored.
		if (!this.activateNotificationsString.equalsIgnoreCase(activateNotificationsString))
		{
			items.remove(this.activateNotificationsString);
			this.activateNotificationsString = activateNotificationsString;

			if (activateNotificationsString.length() != 0)
			{
				int location;
				if (activatedRewards.size() > 0 || activatedRewardsLoaded == false)
					location = 2;
				else
					location = 1;

				// Ongoing rewards are skipped only after the rewards have loaded.
				if (onGoingRewards.size() > 0 || rewardsLoaded == false)
					location += onGoingRewards.size(); // place after ongoing rewards, if any or if rewards not loaded so far

				items.add(location, this.activateNotificationsString);
			}
		}
	}

	// view handling
	
	// When a section is not present (empty rewards category), items below are shifted up.

	public int getDataType(int location)
	{
		// Identity checks run in this order. Any Reward is an ongoing reward, and anything not
		// matched is the contact us item.
		Object current = items.get(location);
		if (current == rewardsSummary)
			return WalletDataSet.WALLET_SUMMARY_DATA_TYPE;
		else if (current == activatedRewards)
			return WalletDataSet.ACTIVATED_REWARDS_DATA_TYPE;
		else if (current == activatedRewardsDummyObject)
			return WalletDataSet.ACTIVATED_REWARDS_SKELETON_DATA_TYPE;
		else if (current == rewardsDummyObject)
			return WalletDataSet.REWARDS_SKELETON_DATA_TYPE;
		else if (current instanceof Reward)
			return WalletDataSet.ONGOING_REWARD_DATA_TYPE;
		else if (current == activateNotificationsString)
			return WalletDataSet.ENABLE_NOTIFICATIONS_DATA_TYPE;
		else if (current == paidRewards)
			return WalletDataSet.PAID_REWARDS_DATA_TYPE;
		else if (current == refusedRewards)
			return WalletDataSet.REFUSED_REWARDS_DATA_TYPE;
		else // contact us
			return WalletDataSet.CONTACT_US_DATA_TYPE;
	}

	public Object getItem(int location)
	{
		return items.get(location);
	}

	public int size()
	{
		return items.size();
	}

	// model getters (used also to update views)
	
	public String getTimeInterval()
	{
		return timeInterval;
	}

	public BasketItem getActivatedReward(int location)
	{
		return activatedRewards.get(location);
	}

	public int getActivatedRewardsCount()
	{
		return activatedRewards.size();
	}

	public Reward getOnGoingReward(int location)
	{
		return onGoingRewards.get(location);
	}

	public int getOnGoingRewardsCount()
	{
		return onGoingRewards.size();
	}

	public Reward getPaidReward(int location)
	{
		return paidRewards.get(location);
	}

	public Reward getRefusedReward(int location)
	{
		return refusedRewards.get(location);
	}

	// model setters (used also to delete items)

	public void deleteReward(int location)
	{
		// The index is within the activated rewards, not within items. Removing the last one drops
		// the whole section.
		activatedRewards.remove(location);
		if (activatedRewards.size() == 0)
			items.remove(activatedRewards);
	}

	// other methods
	
	public boolean isRewardsSummaryLoaded()
	{
		return rewardsSummaryLoaded;
	}

	public boolean isActivatedRewardsLoaded()
	{
		return activatedRewardsLoaded;
	}

	public boolean areRewardsLoaded()
	{
		return rewardsLoaded;
	}
}
