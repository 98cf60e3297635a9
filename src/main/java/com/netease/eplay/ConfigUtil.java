/*
 * All state is static and lives in three fields: selfInfo, which owns the friend and request
 * lists, the ids invited this session, and the saved profile. setSelfInfo resets the other two,
 * and apply calls it only when the user id changes, so refreshing the same user keeps the invites.
 * Every mutator that touches selfInfo returns early while it is null, and list entries are matched
 * by userId through indexOf. Nothing here is synchronised.
 */
package com.netease.eplay;

import com.netease.eplay.content.Friend;
import com.netease.eplay.content.SelfInfo;
import com.netease.eplay.content.UserInfo;
import com.netease.eplay.content.UserInfoChange;
import com.netease.eplay.content.UserProfile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The process-wide account state: the logged-in user's SelfInfo (its friends and friend requests
 * included), the users it has asked to be friends since it logged in, and the last profile the
 * game saved through EPlayController. Everything reads null, empty, 0 or false while nobody is
 * logged in.
 */
public class ConfigUtil {
	/**
	 * Null while nobody is logged in; every reader except hasInvited checks it first.
	 */
	private static SelfInfo selfInfo;
	/** Ids of the users the logged-in user has sent a friend request to. */
	private static HashSet<Long> sentInvites = new HashSet<Long>();
	private static UserProfile savedProfile;

	/** Starts over with another user, or with nobody for null. */
	public static void setSelfInfo(SelfInfo info) {
		selfInfo = info;
		// The invites and the saved profile belong to the old user, so both are dropped.
		sentInvites.clear();
		savedProfile = null;
	}

	public static SelfInfo getSelfInfo() {
		return selfInfo;
	}

	/**
	 * Takes the logged-in user's data from the login reply or a notice, and tells the badges: the
	 * unread count may have changed, and friend requests may be waiting.
	 */
	public static void apply(SelfInfo info) {
		// The first login or a new id starts over; the same id only swaps the object. For example,
		// id 5 then 5 keeps the invites, while 5 then 6 drops them. info must not be null.
		if (selfInfo == null || selfInfo.userId != info.userId) {
			setSelfInfo(info);
		} else {
			selfInfo = info;
		}
		// UnreadCountEvent always goes out; ShowIndicatorEvent goes out only while requests are
		// pending.
		EventBus.getDefault().post(new UnreadCountEvent());
		if (isIndicator1Visible()) {
			EventBus.getDefault().post(new ShowIndicatorEvent());
		}
	}

	/**
	 * Takes fresh data of a user: the logged-in user's own, or another user's, which updates that
	 * user's entries in the friend and request lists.
	 */
	public static void setUserInfo(UserInfo user) {
		if (selfInfo == null) {
			return;
		}
		// A full SelfInfo goes through apply and fires the badge events, while a plain UserInfo
		// only copies fields into selfInfo, with no events.
		if (user.userId == selfInfo.userId) {
			if (user instanceof SelfInfo) {
				apply((SelfInfo) user);
			} else {
				selfInfo.copyFrom(user);
			}
			return;
		}
		// There is no early exit, so every entry with that id in both lists is updated.
		for (Friend friend : selfInfo.friends) {
			if (friend.userId == user.userId) {
				friend.copyFrom(user);
			}
		}
		for (Friend friend : selfInfo.pendingFriends) {
			if (friend.userId == user.userId) {
				friend.copyFrom(user);
			}
		}
	}

	/** Applies the parts of an own profile edit that the server accepted. */
	public static void applyUpdate(UserInfoChange change) {
		if (selfInfo == null) {
			return;
		}
		if (change.nickname != null) {
			selfInfo.nickname = change.nickname;
		}
		if (change.phone != null) {
			selfInfo.phone = change.phone;
		}
		if (change.email != null) {
			selfInfo.email = change.email;
		}
		// Applied only when known, so an unknown value never erases a set one; change.sex must not
		// be null.
		if (change.sex.isKnown()) {
			selfInfo.sex = change.sex;
		}
		if (change.photoTime != 0) {
			selfInfo.photoTime = change.photoTime;
		}
		if (change.avatarUrl != null) {
			selfInfo.avatarUrl = change.avatarUrl;
		}
		// A null birthday or signature keeps the old value, so neither can be cleared through a
		// change.
		selfInfo.birthday = change.birthday != null ? change.birthday : selfInfo.birthday;
		selfInfo.signature = change.signature != null ? change.signature : selfInfo.signature;
	}

	/** Keeps a profile the server accepted, and applies it to the logged-in user. */
	public static void saveUserProfile(UserProfile profile) {
		// Kept even with nobody logged in, until the next setSelfInfo clears it.
		savedProfile = profile;
		if (selfInfo != null) {
			// Unlike applyUpdate, the nickname and sex are always overwritten, even with null;
			// only a null photo keeps the avatar.
			selfInfo.nickname = profile.displayName;
			selfInfo.sex = profile.sex;
			if (profile.photo != null) {
				selfInfo.avatarUrl = profile.photo;
			}
		}
	}

	public static UserProfile getSavedUserProfile() {
		return savedProfile;
	}

	public static boolean isFriend(UserInfo user) {
		return selfInfo != null && indexOf(selfInfo.friends, user.userId) >= 0;
	}

	/** Whether the logged-in user has asked this user to be friends. */
	public static boolean hasInvited(UserInfo user) {
		// Only this session's invites count, and no selfInfo check is made.
		return sentInvites.contains(user.userId);
	}

	/** Whether this user has asked the logged-in user to be friends. */
	public static boolean hasBeenInvited(UserInfo user) {
		return selfInfo != null && indexOf(selfInfo.pendingFriends, user.userId) >= 0;
	}

	/** Records that a friend request to this user went out. */
	public static void onFriendRequestFinished(long userId) {
		sentInvites.add(userId);
	}

	/** Moves the user who asked to be friends from the requests to the friends. */
	public static void onInviteAccepted(long userId) {
		if (selfInfo == null) {
			return;
		}
		// A user with no pending request is ignored; otherwise addFriend moves the entry.
		int index = indexOf(selfInfo.pendingFriends, userId);
		if (index >= 0) {
			addFriend(selfInfo.pendingFriends.get(index));
		}
	}

	/** Drops a friend request that no longer stands. */
	public static void clearInvitation(long userId) {
		if (selfInfo == null) {
			return;
		}
		int index = indexOf(selfInfo.pendingFriends, userId);
		if (index >= 0) {
			selfInfo.pendingFriends.remove(index);
		}
	}

	/** A user became a friend: it leaves the requests either way round. */
	public static void addFriend(Friend friend) {
		if (selfInfo == null) {
			return;
		}
		// Works whichever side asked: the pending entry and the sent invite are both cleared, and
		// the friend is added once. For example, adding user 9 twice leaves one entry.
		int index = indexOf(selfInfo.pendingFriends, friend.userId);
		if (index >= 0) {
			selfInfo.pendingFriends.remove(index);
		}
		sentInvites.remove(friend.userId);
		if (indexOf(selfInfo.friends, friend.userId) < 0) {
			selfInfo.friends.add(friend);
		}
	}

	public static void removeFriend(Friend friend) {
		if (selfInfo == null) {
			return;
		}
		// Matched by id, so a different Friend object for the same user still removes it; requests
		// and sentInvites are left alone.
		int index = indexOf(selfInfo.friends, friend.userId);
		if (index >= 0) {
			selfInfo.friends.remove(index);
		}
	}

	/** Asks the server for the logged-in user's friends and keeps the list it sends. */
	public static void refreshFriends() {
		if (selfInfo == null) {
			return;
		}
		// Asynchronous: the list is replaced only when the reply arrives, and failures leave the
		// old list in place.
		ConnectionManager.getInstance().dispatchRequest(new FriendListRequest(selfInfo.userId),
				new MessageCallback() {
					@Override
					public void OnMessageReceived(int requestType, IncomingMessage res) {
						ArrayList friends = ((FriendListResponse) res).friends;
						if (friends != null) {
							saveFriendList(friends);
						}
					}

					@Override
					public void OnMessageRecvFailed(Request req, RecvErrorCode error) {
					}

					@Override
					public void OnMessageSendFailed(Request req, SendError error) {
					}
				});
	}

	/** Friend entries, or null while nobody is logged in. */
	public static ArrayList getFriendList() {
		// The live list, not a copy, so callers see later changes and can cause them.
		return selfInfo != null ? selfInfo.friends : null;
	}

	/** list: Friend entries. */
	public static void saveFriendList(ArrayList list) {
		if (selfInfo != null) {
			// Copied, so later changes to the caller's list don't reach selfInfo.
			selfInfo.friends = new ArrayList<Friend>(list);
		}
	}

	/** Friend entries of the users asking to be friends, or null while nobody is logged in. */
	public static ArrayList getFriendRequests() {
		return selfInfo != null ? selfInfo.pendingFriends : null;
	}

	/** Whether the logged-in user is banned from posting; the ban covers replies too. */
	public static boolean isPostingForbidden() {
		// Any non-zero forbidTime counts as a ban; the value is not compared with the clock.
		return selfInfo != null && selfInfo.forbidTime != 0;
	}

	/** How many news items the logged-in user has not read. */
	public static int getUnreadDynamicCount() {
		return selfInfo != null ? selfInfo.unreadCount : 0;
	}

	/** The friend tab's badge: friend requests are waiting. */
	public static boolean isIndicator1Visible() {
		return selfInfo != null && !selfInfo.pendingFriends.isEmpty();
	}

	/** The user tab's badge: news is unread. */
	public static boolean isIndicator2Visible() {
		return getUnreadDynamicCount() != 0;
	}

	/**
	 * Linear scan; -1 means absent, and every caller tests for it.
	 */
	private static int indexOf(ArrayList<Friend> list, long userId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).userId == userId) {
				return i;
			}
		}
		return -1;
	}
}
