/* Article ads: none on this machine. */
