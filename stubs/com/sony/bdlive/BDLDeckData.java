/* Replacement for the BD-Live SDK (outside code that can't be had): the answer to a deck request,
 * the deck (null on failure) and the result code (the card count, or negative). */
package com.sony.bdlive;

import com.sony.system.CodeMessageResponse;

public class BDLDeckData
{
	private BDLDeck deck;
	private CodeMessageResponse response;

	BDLDeckData(BDLDeck deck, CodeMessageResponse response)
	{
		this.deck = deck;
		this.response = response;
	}

	public BDLDeck getBDLDeck()
	{
		return deck;
	}

	public CodeMessageResponse getResponse()
	{
		return response;
	}
}
