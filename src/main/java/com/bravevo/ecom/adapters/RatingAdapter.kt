package com.bravevo.ecom.adapters

/** Only a field type in OrderDetailsActivity. */
class RatingAdapter
