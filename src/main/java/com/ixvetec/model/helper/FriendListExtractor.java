/*
 * Takes the friend list from one page of a member response. The content is read once into a local
 * and checked for null at each step, so a missing page or member response yields null.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

public class FriendListExtractor implements ListExtractor<Friend, MemberResponse>
{

	@Override
	public List<Friend> getList(PaginableServerResponse<MemberResponse> paginableServerResponse)
	{
		// Null when the response or its content is missing, as EvenListExtractor does.
		List<Friend> friendList = null;
		if(paginableServerResponse!=null)
		{
			MemberResponse memberResponse = paginableServerResponse.getResponseContent();
			if(memberResponse!=null)
				friendList = memberResponse.getFriends();
		}
		return friendList;
	}
}
