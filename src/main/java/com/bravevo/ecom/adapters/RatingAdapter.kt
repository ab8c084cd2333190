package com.bravevo.ecom.adapters

/** Only a field type in OrderDetailsActivity (GAPS.md Boundary). */
class RatingAdapter
