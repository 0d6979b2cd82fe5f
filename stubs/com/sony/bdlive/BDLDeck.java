/* Replacement for the BD-Live SDK (outside code that can't be had): the cards of a preview deck. */
package com.sony.bdlive;

import java.util.Vector;

public class BDLDeck
{
	private Vector cards;

	BDLDeck(Vector cards)
	{
		this.cards = cards;
	}

	/** Throws ArrayIndexOutOfBoundsException for an index outside the deck. */
	public BDLCard getBDLCard(int index)
	{
		return (BDLCard) cards.elementAt(index);
	}

	public int getTotalSize()
	{
		return cards.size();
	}
}
